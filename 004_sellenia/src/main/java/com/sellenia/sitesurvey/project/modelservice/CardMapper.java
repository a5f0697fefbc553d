/*
 * Registers each card found by the survey repository as a scanning device in the ESX model
 * service, taking device ids from the IdManager the caller passes in.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.ScanningDevice;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.wifi.Card;

import java.util.Iterator;

public class CardMapper {

    private final EsxModelService modelService;
    private final SurveyRepository surveyRepository;

    public CardMapper(SurveyRepository surveyRepository,
                    EsxModelService modelService) {
        this.modelService  = modelService;
        this.surveyRepository = surveyRepository;
    }

    /**
     * The manager is a parameter rather than a field, so the caller can hand the same instance on
     * to later mappers.
     */
    public void mapCards(IdManager<Card> cardIdManager) {
        Iterator<Card> cardIter = surveyRepository.findAllCards();
        for(Card card : Elements.of(cardIter)){
            modelService.addScanningDevice(createScanningDevice(cardIdManager, card));
        }
    }

    /**
     * Builds the device from the card's id in the manager, its MAC address as text, its device
     * name and its normalization identification, in that constructor order.
     */
    private ScanningDevice createScanningDevice(IdManager<Card> cardIdManager, Card card) {
        return new ScanningDevice(cardIdManager.getId(card),
                                  card.getMacAddress().toString(),
                                  card.getDeviceName(),
                                  card.getNormalizationIdentification());
    }
}
