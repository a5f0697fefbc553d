/*
 * Adds access point entries to the context menu of the current handle selection. A freeze action
 * is offered only when every selected handle is an access point handle and every radio of those
 * composites is an unfrozen default access point. When the 802.11n feature is enabled and exactly
 * one access point handle is selected whose radios carry high-throughput radio information, a
 * submenu built from that information is added. Both parts read the selection from the handle
 * system at the moment the menu is built.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.ui.action.NoOpAction;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class AccessPointHandlePopupMenuContributor implements HandlePopupMenuContributor {

    private final AccessPointService accessPointService;
    private final CommandExecutor commandExecutor;

    public AccessPointHandlePopupMenuContributor( AccessPointService accessPointService, CommandExecutor commandExecutor ) {
        this.accessPointService = accessPointService;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public void contribute( PopupMenuBuilder builder, HandleSystem handleSystem ) {
        // The freeze group is added to the builder before the 802.11n submenu.
        contributeFreezeWhenApplicaple( builder, findFreezableAccessPoints( handleSystem ) );
        if ( FeatureManager.getInstance().isEnabled( "802.11n" ) ) {
            contributeNAccessPointInformationWhenApplicable( builder, handleSystem );
        }
    }

    private void contributeNAccessPointInformationWhenApplicable( PopupMenuBuilder builder, HandleSystem handleSystem ) {
        List< Handle > selectedHandles = CollectionUtils.listFrom( handleSystem.getHandleSelection().handles() );
        // Anything other than a single selected handle, including an empty selection, adds no
        // submenu.
        if ( selectedHandles.size() != 1 ) {
            return;
        }
        Handle selectedAP = selectedHandles.get( 0 );
        if ( !( selectedAP instanceof AccessPointHandle ) ) {
            return;
        }

        AccessPointHandle apHandle = ( AccessPointHandle )selectedAP;
        CompositeAccessPoint accessPoint = apHandle.getAccessPoint();
        // Composites with no radio information are skipped; for them the lookup below would return
        // null.
        if ( !isNRadioAccessPoint( accessPoint ) ) {
            return;
        }
        NRadioInformation measurement = getNInformationFor( accessPoint );
        addNInfoForMeasurement( builder, measurement );
    }

    private void addNInfoForMeasurement( PopupMenuBuilder builder, NRadioInformation measurement ) {
        // The group title uses a no-op action, so the entry only labels the submenu that the item
        // builder fills.
        builder.beginPopupGroup( new NoOpAction( Messages.getString( "AccessPointHandlePopupMenuContributor.802.11nMenuItemTitle" ) ) );
        List< JMenuItem > menuItems = new HighThroughputMenuItemBuilder( measurement ).build();
        for ( JMenuItem each : menuItems ) {
            builder.add( each );
        }
        builder.endPopupGroup();
    }

    /**
     * Scans radios in order and, within each radio, its measurements in order, and returns the
     * first radio information found. Returns null when none of them carries any.
     */
    private NRadioInformation getNInformationFor( CompositeAccessPoint accessPoint ) {
        for ( AccessPoint radio : accessPoint.getAccessPoints() ) {
            for ( AccessPointMeasurement apm : radio.listAccessPointMeasurements() ) {
                if ( apm.containsNRadioInformation() ) {
                    return apm.getNRadioInformation();
                }
            }
        }
        return null;
    }

    private boolean isNRadioAccessPoint( CompositeAccessPoint accessPoint ) {
        return getNInformationFor( accessPoint ) != null;
    }
    
    private void contributeFreezeWhenApplicaple( PopupMenuBuilder builder, List< DefaultAccessPoint > freezableAccessPoints ) {
        // With nothing freezable, no group is begun, so the builder receives nothing from this
        // part.
        if ( freezableAccessPoints.isEmpty() ) {
            return;
        }
        builder.beginGroup();
        builder.add( new FreezeSelectedAccessPointsOnMapAction( this.commandExecutor, this.accessPointService, freezableAccessPoints ) );
        builder.endGroup();
    }

    /**
     * Collects radios across all selected handles, but returns a fresh empty list as soon as one
     * handle is not an access point handle or one radio is not freezable, so freezing is
     * all-or-nothing. For example, two selected composites holding two unfrozen default radios and
     * one frozen radio yield an empty list, not the two unfrozen radios. An empty selection also
     * yields an empty list.
     */
    private List< DefaultAccessPoint > findFreezableAccessPoints( HandleSystem handleSystem ) {
        List< DefaultAccessPoint > accessPoints = emptyFreezableAccessPoints();
        for ( Handle handle : Elements.of( handleSystem.getHandleSelection().handles() ) ) {
    
            if ( handle instanceof AccessPointHandle ) {
                AccessPointHandle accessPointHandle = ( AccessPointHandle )handle;
    
                CompositeAccessPoint accessPoint = accessPointHandle.getAccessPoint();
                for ( AccessPoint radio : accessPoint.getAccessPoints() ) {
                    if ( isFreezable( radio ) ) {
                        // The cast holds because isFreezable has just checked the type.
                        accessPoints.add( ( DefaultAccessPoint )radio );
                    } else {
    
                        // When one freezable AP is found and another one is not, return an
                        // empty list.
                        return emptyFreezableAccessPoints();
                    }
                }
            } else {
    
                // If the selection contains something else besides access points,
                // return an empty list.
                return emptyFreezableAccessPoints();
            }
        }
        return accessPoints;
    }

    private static boolean isFreezable( AccessPoint radio ) {
        // A radio of any other access point type, or one already frozen, is not freezable, and
        // that blocks the whole selection.
        return radio instanceof DefaultAccessPoint && !radio.isFrozen();
    }

    private static List< DefaultAccessPoint > emptyFreezableAccessPoints() {
        // Each call returns a new mutable list, since the result is appended to and then handed to
        // the freeze action.
        return new ArrayList< DefaultAccessPoint >();
    }
}
