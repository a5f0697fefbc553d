/*
 * Drives the dialog that changes an infrared transmitter's identifier. setView must be called
 * first: it registers this object as the view's delegate and attaches a document listener, and it
 * rejects any view other than ChangeInfraredTransmitterIdView. Every text edit runs verify, which
 * enables or disables OK and refreshes the indicator. OK runs validateTo against the selected
 * transmitter and closes the dialog only when the resulting status is valid.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.referencepoint.CommandDialogDelegate;
import com.sellenia.sitesurvey.ui.referencepoint.RenameView;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ChangeInfraredTransmitterIdController implements CommandDialogDelegate {

  protected ValidatingIdentifierVerifier validatingIdentifierVerifier;

  private RenameView<InfraredTransmitter, String> view;
  private InfraredTransmitter selectedInfraredTransmitter;
  private VerifyingIdentifierComponent identifierComponent;

  public ChangeInfraredTransmitterIdController(InfraredTransmitterService infraredTransmitterService,
      CommandExecutor commandExecutor) {
      validatingIdentifierVerifier = new ValidatingIdentifierVerifier(infraredTransmitterService, commandExecutor);
  }

  public void setView(RenameView<InfraredTransmitter, String> view) {
    this.view = view;
    this.view.setDelegate(this);

    if(view instanceof ChangeInfraredTransmitterIdView) {
      identifierComponent = ((ChangeInfraredTransmitterIdView) view).getIdentifierComponent();
      identifierComponent.addVerifier(createDocumentListener());
    } else {
      throw new ProgrammingError("ChangeInfraredTransmitterIdView expected");
    }
  }

  public void changeIdentifierOf(InfraredTransmitter selectedInfraredTransmitter) {
    // Without a view set via setView, the request is silently ignored.
    if (this.view == null) {
      return;
    }

    // Stored before show because that view's modal dialog blocks inside show, and the edit and OK
    // callbacks that arrive meanwhile read this field.
    this.selectedInfraredTransmitter = selectedInfraredTransmitter;
    this.view.show(selectedInfraredTransmitter);
  }

  private DocumentListener createDocumentListener() {
    return new DocumentListener() {

      @Override
      public void changedUpdate(DocumentEvent e) {
        outputChanged();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        outputChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        outputChanged();
      }
    };
  }


  /**
   * If the status is not valid after validateTo, the dialog stays open so the user can correct the
   * text.
   */
  private void validateStatus() {
      validatingIdentifierVerifier.validateTo(view.getOutput(), selectedInfraredTransmitter);

      if (validatingIdentifierVerifier.getStatus().isValid()) {
          view.hide();
      }
  }

  private void verifyStatus() {
      validatingIdentifierVerifier.verify(view.getOutput());

    // OK is enabled from the verify result before updateIndicator may clear the status, so
    // clearing affects only the indicator.
    view.setOkEnabled(validatingIdentifierVerifier.getStatus().isValid());
    updateIndicator();
  }

  private void updateIndicator() {
    // Null until setView has run.
    if (identifierComponent == null) {
      return;
    }

    // When the trimmed text equals the transmitter's current identifier, ignoring case, the status
    // is cleared so the indicator does not flag the transmitter's own identifier.
    if (selectedInfraredTransmitter.getIdentifier().equalsIgnoreCase(validatingIdentifierVerifier.getTrimmedValue(view.getOutput()))) {
        validatingIdentifierVerifier.clearStatus();
    }
    identifierComponent.setIndicatorStatus(validatingIdentifierVerifier.getStatus());
  }

  @Override
  public void cancel() {
    view.hide();
  }

  @Override
  public void ok() {
    validateStatus();
  }

  @Override
  public void outputChanged() {
    verifyStatus();
  }

}
