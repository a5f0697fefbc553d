package com.sellenia.coverage;

import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.capacity.FrequencyBand;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;
import com.sellenia.visualization.capacity.TrafficProfile.ApplicationProfile;

import org.apache.log4j.Logger;

/**
 * Estimates airtime in microseconds for one transmission of a traffic profile, using 802.11a/b/g/n
 * timing. setParameters must be called before getLoad. getLoad also stores overhead, payload and
 * packet size in fields, so concurrent calls on one instance overwrite each other's results.
 */
public class WlanCapacityCalculator implements ThroughputModel {

    /** Logger for WLAN capacity calculator. */
    public static final Logger LOG = Logger.getLogger( "com.sellenia.wifi.capacity" );

    /** WLAN band used in simulation. */
    private WLAN_BAND   band;
    /** Wireless LAN data rate in Mbit/s. */
    private double      dataRate;
    /** 802.11n high-throughput settings. */
    private HighThroughputProperties htProperties;
    /** IEEE 802.11 MAC layer configuration. */
    private IEEE80211MacParameters   macParameters;
    /** 2.4 or 5 GHz frequency band. */
    private FrequencyBand  frequencyBand;

    /** Overhead time. */ 
    private double  overheadTime;
    /** Payload time. */
    private double  payloadTime;
    /** Packet size in bytes. */
    private int packetSizeBytes;
    
    /** Creates new WLAN load calculator. */
    WlanCapacityCalculator() {
    }
    
    /**
     * References are stored as given and nothing is validated. A dataRate of zero makes every
     * per-bit term infinite.
     */
    @Override
    public void setParameters( WLAN_BAND band, FrequencyBand frequencyBand, double dataRate, 
            HighThroughputProperties htProperties, IEEE80211MacParameters macParameters ) {
        this.band = band;
        this.frequencyBand = frequencyBand;
        this.dataRate = dataRate;
        this.htProperties = htProperties;
        this.macParameters = macParameters;
    }

    @Override
    public double getLoad( ApplicationProfile trafficProfile ) {
        // NaN remains the result for a band with no case below. A null band throws
        // NullPointerException at the switch.
        double time = Double.NaN;
        
        // Calculate load
        switch ( band ) {
            case A:
                time = this.calculate80211aTime( trafficProfile );
                break;
            case B:
                time = this.calculate80211bTime( trafficProfile );
                break;
            case G:
                time = this.calculate80211gTime( trafficProfile );
                break;
            case N:
                time = this.calculate80211nTime( trafficProfile );
                break;
            default:
                break;
        }
        
        return time;
    }
    
    /**
     * Calculates access delay for given access category. 
     * 
     * @param ac access category
     * @param sifsTimeUS SIFS time in microseconds
     * @param slotTimeUS slot time in microseconds
     * @param maxBackOffExponent maximum back off exponent
     * @return access delay in microseconds
     */
    private double getAccessDelay( IEEE80211eAccessCategory ac, double sifsTimeUS, double slotTimeUS, int maxBackOffExponent ) {
        // Average back-off delay (assuming maximum back off exponent applies). 
        double backOffTime;
        // Access delay
        double accessDelay;
        // With 802.11e QoS the window and AIFSN come from the access category. Otherwise the fixed
        // wait is SIFS plus two slots.
        if ( this.macParameters.b80211E_QoSEnabled ) {
            // Integer division truncates the mean back-off. For example, a window of 15 gives (15
            // - 1) / 2 = 7 slots, which is 63 us with 9 us slots.
            backOffTime = ( ac.getCWMin( maxBackOffExponent ) - 1 ) / 2 * slotTimeUS;
            accessDelay = sifsTimeUS + ( ac.getAifsn() * slotTimeUS ) + backOffTime;
        } else {
            // The exponent argument is used directly as the window size. 15 gives 7 slots and 31
            // gives 15 slots, after truncation.
            backOffTime = ( maxBackOffExponent - 1 ) / 2 * slotTimeUS;
            accessDelay = sifsTimeUS + ( 2.0 * slotTimeUS ) + backOffTime;
        }
        
        return accessDelay;
    }
    
    
    //
    // 802.11a time
    //

    /**
     * Calculates 802.11a transmission time (both overhead and payload) for given data rate and packet size. 
     * 
     * @param trafficProfile traffic profile
     * @return transmission time in microseconds
     */
    private double calculate80211aTime( ApplicationProfile trafficProfile ) {
        this.packetSizeBytes = trafficProfile.packetSizeBytes;
        
        // Calculate overhead time
        this.overheadTime = calculateOfdmFrameTime( trafficProfile, true );
        // Calculate payload time
        this.payloadTime = calculatePayloadTime( trafficProfile.packetSizeBytes * 8 );
        
        // Stored so the getters below reflect this call.
        return this.overheadTime + this.payloadTime;
    }

    /**
     * Calculates 802.11a frame overhead time. Full frame time includes Rts, Cts and Ack frames if Rts/Cts or Ack are used depending on given parameters. 
     * 
     * @param profile application profile
     * @param shouldIncludeAck true if ACK frame should be included in calculation
     * @return frame time in microseconds
     */
    private double calculateOfdmFrameTime( ApplicationProfile profile, boolean shouldIncludeAck ) {
        // OFDM timing uses a 20 us preamble and signal field, a 16 us SIFS and 9 us slots. The 22
        // PLCP bits (6 tail + 16 service) are charged at the data rate.
        double phyLayerDelay = 20.0;
        double plcpHeaderTime = ( 6.0 + 16.0 ) / this.dataRate;
        // Fixed MAC framing overhead (288 bits)
        double macHeaderTime = 288.0 / this.dataRate;
        
        double minimumAccessDelay = 16.0;
        int maxBackOffExponent = 15;
        double slotTimeUS = 9.0;
        // With QoS off: 16 + 2 * 9 + 7 * 9 = 97 us.
        double accessDelay = getAccessDelay( profile.accessCategory, minimumAccessDelay, slotTimeUS, maxBackOffExponent );
        
        // Calculate frame time.
        double frameTime = accessDelay + phyLayerDelay + plcpHeaderTime + macHeaderTime;
        
        // Calculate elapsed time taken by optional packets.
        double ackTime = minimumAccessDelay + phyLayerDelay + plcpHeaderTime + ( 8.0 * 14 ) / this.dataRate;
        // Each control frame pays its own SIFS, preamble and PLCP bits. ACK and CTS are 14 bytes
        // and RTS is 20 bytes.
        double rtsTime = minimumAccessDelay + phyLayerDelay + plcpHeaderTime + ( 8.0 * 20 ) / this.dataRate;
        double ctsTime = minimumAccessDelay + phyLayerDelay + plcpHeaderTime + ( 8.0 * 14 ) / this.dataRate;
        
        // This excludes the payload, which calculatePayloadTime adds separately.
        double totalTime = frameTime;
        // RTS/CTS costs both control frames once per data frame, whatever the packet size.
        if ( this.macParameters.b80211RTSCTS ) {
            totalTime += rtsTime + ctsTime;
        }
        if ( shouldIncludeAck ) {
            totalTime += ackTime;
        }

        return totalTime;
    }
    
    
    //
    // 802.11b time
    //

    /**
     * Calculates 802.11b transmission time (both overhead and payload) for given data rate and packet size. 
     * 
     * @param trafficProfile traffic profile
     * @return transmission time in microseconds
     */
    private double calculate80211bTime( ApplicationProfile trafficProfile ) {
        this.packetSizeBytes = trafficProfile.packetSizeBytes;

        // Calculate overhead time
        this.overheadTime = calculateDsssFrameTime( trafficProfile, true );
        // Calculate payload time
        this.payloadTime = calculatePayloadTime( trafficProfile.packetSizeBytes * 8 );
        
        return this.overheadTime + this.payloadTime;
    }

    /**
     * Calculates 802.11b frame overhead time. Full frame time includes Rts, Cts and Ack frames if Rts/Cts or Ack are used depending on given parameters. 
     * 
     * @param profile application profile
     * @param shouldIncludeAck true if Ack frame should be included in calculation
     * @return frame time in microseconds
     */
    private double calculateDsssFrameTime( ApplicationProfile profile, boolean shouldIncludeAck ) {
        // The DSSS long preamble (144 us) and PLCP header (48 us) do not depend on dataRate.
        double plcpPreambleAndHeaderTime = 144.0 + 48.0;
        // 272 bits are charged at the data rate, for example 272 / 11 ≈ 24.7 us at 11 Mbit/s.
        double plcpHeaderTime = 272.0 / this.dataRate;

        // With QoS off the access delay is 10 + 2 * 20 + 15 * 20 = 350 us.
        double backOffExponent = 31.0;
        double slotTimeUs = 20.0;
        double sifsTimeUs = 10.0;
        double accessDelay = getAccessDelay( profile.accessCategory, sifsTimeUs, slotTimeUs, (int) backOffExponent );
        
        double control14ByteTimeUs = ( 8.0 * 14 ) / this.dataRate;
        double control20ByteTimeUs = ( 8.0 * 20 ) / this.dataRate;

        // NOTE: AckTimeUS includes SIFS only here
        double ackTime = sifsTimeUs + plcpPreambleAndHeaderTime + control14ByteTimeUs;
        double rtsTime = sifsTimeUs + plcpPreambleAndHeaderTime + control20ByteTimeUs;
        double ctsTime = sifsTimeUs + plcpPreambleAndHeaderTime + control14ByteTimeUs;
        
        double frameTime = accessDelay + plcpPreambleAndHeaderTime + plcpHeaderTime;

        double totalTime = frameTime;
        if ( this.macParameters.b80211RTSCTS ) {
            totalTime += rtsTime + ctsTime;
        }
        if ( shouldIncludeAck ) {
            totalTime += ackTime;
        }

        return totalTime;
    }

    //
    // 802.11g time
    //
    
    /**
     * Calculates 802.11g transmission time (both overhead and payload) for given data rate and packet size. 
     *  
     * @param trafficProfile traffic profile
     * @return transmission time in microseconds
     */
    private double calculate80211gTime( ApplicationProfile trafficProfile ) {
        this.packetSizeBytes = trafficProfile.packetSizeBytes;

        // Calculate overhead time
        this.overheadTime = calculateErpFrameTime( trafficProfile, true );
        // Calculate payload time
        this.payloadTime = calculatePayloadTime( trafficProfile.packetSizeBytes * 8 );
        
        return this.overheadTime + this.payloadTime;
    }

    /**
     * Calculates 802.11g frame overhead time. Full frame time includes Rts, Cts and Ack frames if Rts/Cts or Ack are used depending on given parameters. 
     * 
     * @param profile application profile
     * @param shouldIncludeAck true if Ack frame should be included in calculation
     * @return frame time in microseconds
     */
    private double calculateErpFrameTime( ApplicationProfile profile, boolean shouldIncludeAck ) {
        double accessDelay;
        double totalTime;
        // Mixed mode uses the DSSS preamble, 20 us slots and a signal extension on every frame.
        // Otherwise OFDM timing as for 802.11a applies, but with a 10 us SIFS.
        if ( this.macParameters.b80211GMixedMode ) {
            double sifsTimeUS = 10.0;
            double slotTimeUS = 20.0;
            double backOffExponent = 31.0;
            // Added to data, ACK, RTS and CTS frames alike.
            double signalExtensionTimeUS = 18.0;
            
            double macHeaderTime = 288.0 / this.dataRate;
            
            accessDelay = getAccessDelay( profile.accessCategory, sifsTimeUS, slotTimeUS, (int) backOffExponent ); 
            double plcpPreambleAndHeaderTime = 144.0 + 48.0;
            double frameTime = accessDelay + plcpPreambleAndHeaderTime + signalExtensionTimeUS + macHeaderTime;

            // NOTE! AckTimeUs includes SIFS only here
            double ackTime = sifsTimeUS + plcpPreambleAndHeaderTime + signalExtensionTimeUS + ( 8.0 * 14 ) / this.dataRate;
            double rtsTime = sifsTimeUS + plcpPreambleAndHeaderTime + signalExtensionTimeUS + ( 8.0 * 20 ) / this.dataRate;
            double ctsTime = sifsTimeUS + plcpPreambleAndHeaderTime + signalExtensionTimeUS + ( 8.0 * 14 ) / this.dataRate;

            totalTime = frameTime;
            if ( this.macParameters.b80211RTSCTS ) {
                totalTime += rtsTime + ctsTime;
            }
            if ( shouldIncludeAck ) {
                totalTime += ackTime;
            } 
        } else {
            // Calculate time assuming pure OFDM
            double epfPhyLayerDelay = 20.0;
            double plcpHeaderTime = ( 6.0 + 16.0 ) / this.dataRate;
            double macHeaderTime = 288.0 / this.dataRate;

            // With QoS off the access delay is 10 + 2 * 9 + 7 * 9 = 91 us.
            double minimumAccessDelay = 10.0;
            double beaconSlotTimeUS = 9.0;
            double maximumBackOffExponent = 15.0;
            accessDelay = getAccessDelay( profile.accessCategory, minimumAccessDelay, beaconSlotTimeUS, (int) maximumBackOffExponent );
            
            // Calculate frame time.
            double frameTime = accessDelay + epfPhyLayerDelay + plcpHeaderTime + macHeaderTime;
            
            double ackTime = minimumAccessDelay + epfPhyLayerDelay + plcpHeaderTime + ( 8.0 * 14 ) / this.dataRate;
            double rtsTime = minimumAccessDelay + epfPhyLayerDelay + plcpHeaderTime + ( 8.0 * 20 ) / this.dataRate;
            double ctsTime = minimumAccessDelay + epfPhyLayerDelay + plcpHeaderTime + ( 8.0 * 14 ) / this.dataRate;
            
            // Calculate elapsed time taken by optional packets
            totalTime = frameTime;
            if ( this.macParameters.b80211RTSCTS ) {
                totalTime += rtsTime + ctsTime;
            }
            if ( shouldIncludeAck ) {
                totalTime += ackTime;
            }
        }

        return totalTime;
    }
    
    //
    // 802.11n time
    //

    /**
     * Calculates 802.11n transmission time (both overhead and payload) for given data rate and packet size. 
     * With A-MPDU frame aggregation the packets are combined into one aggregated frame.
     *  
     * @param trafficProfile traffic profile
     * @return transmission time in microseconds
     */
    private double calculate80211nTime( ApplicationProfile trafficProfile ) {
        double totalTime;

        if ( this.macParameters.isFrameAggregationOn() ) {
            // Calculate frame time supporting frame aggregation
            int initialPacketSizeBytes = trafficProfile.packetSizeBytes;
            int currentPacketSizeBytes = 0;
            
            // A-MPDU applies whenever its size is positive. Otherwise the A-MSDU branch returns 0
            // and leaves the stored fields unchanged.
            if ( this.macParameters.ieee80211N_FrameAggregation_AMPDU_sizeBytes > 0 ) {
                // The packet count is limit / (40 + packet size), truncated. For example, 65535 /
                // (40 + 1460) = 43. A packet that does not fit with its header gives 0 packets and
                // 0 payload.
                int minimumAllowedMacFrameSizeBytes = this.macParameters.ieee80211N_FrameAggregation_AMPDU_sizeBytes;
                // Per-packet overhead inside an aggregated frame
                int macHeaderBytes = 40;
                
                // Calculate number of packets in aggregated frame
                int numberOfPacketsInAggregatedFrame = minimumAllowedMacFrameSizeBytes / ( macHeaderBytes + initialPacketSizeBytes );
                // This per-category cap depends on the offered packet rate. The smaller of it and
                // 64 is applied below.
                int maxAllowedPacketsInFrame = trafficProfile.accessCategory.getMaxNumberOfPacketsInFrame( trafficProfile.getPayloadPacketsPerSecond() );
                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "AC:" + trafficProfile.accessCategory.getName() + " maxAllowedPacketsInFrame:" + maxAllowedPacketsInFrame + " payload packets/s:" + trafficProfile.getPayloadPacketsPerSecond() );
                }
                
                // At most 64 packets are aggregated into one frame
                if ( numberOfPacketsInAggregatedFrame > Math.min( maxAllowedPacketsInFrame, 64 ) ) {
                    if ( LOG.isDebugEnabled() ) {
                        LOG.debug( "Max number of packets exceeds allowed value:" + Math.min( maxAllowedPacketsInFrame, 64 ) +
                                ", tried:" + numberOfPacketsInAggregatedFrame );
                    }

                    // The count can only be lowered here, never raised.
                    numberOfPacketsInAggregatedFrame = Math.min( maxAllowedPacketsInFrame, 64 );
                } 
                
                // Calculate aggregated frame size
                currentPacketSizeBytes = numberOfPacketsInAggregatedFrame * initialPacketSizeBytes;
                
                // From here on this holds the payload size of the whole aggregate, not of one
                // packet.
                this.packetSizeBytes = currentPacketSizeBytes;
                
                // Add PHY overhead and time consumed by ACK frame
                double phyOverheadUS = calculateHtPhyOverhead( trafficProfile );
                // Each subframe's 40 header bytes are charged at the data rate. For example, 43
                // packets cost 43 * 40 * 8 / dataRate us.
                double macOverheadUS = ( ( numberOfPacketsInAggregatedFrame * macHeaderBytes ) * 8 / this.dataRate );
                // One block-acknowledgement exchange is charged per aggregate, not per packet.
                double ackTimeUS = calculateHtAckTime();
                this.overheadTime = phyOverheadUS + macOverheadUS + ackTimeUS;
                
                this.payloadTime = calculatePayloadTime( currentPacketSizeBytes * 8 );
                
                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "packetSizeBytes:" + trafficProfile.packetSizeBytes + " currentPacketSizeBytes:" + currentPacketSizeBytes );
                    LOG.debug( "phyOverheadUS:" + phyOverheadUS + " macOverheadUS:" + macOverheadUS );
                    LOG.debug( "ackTimeUS:" + ackTimeUS + " numberOfPacketsInAggregatedFrame:" + numberOfPacketsInAggregatedFrame );
                    LOG.debug( "overheadTimeUS:" + this.overheadTime + " payloadTimeUS:" + this.payloadTime );
                }
                
                // This is the airtime of the whole aggregate.
                totalTime = this.overheadTime + this.payloadTime;
            } else  {
                int amsduSizeBytes = this.macParameters.ieee80211N_FrameAggregation_AMSDU_sizeBytes;
                // A-MSDU aggregation is not implemented
                totalTime = 0;
            }
        } else {
            // No frame aggregation
            packetSizeBytes = trafficProfile.packetSizeBytes;
            // Calculate overhead time
            overheadTime = calculateHtFrameTime( trafficProfile, true );
            // Calculate payload time
            payloadTime = calculatePayloadTime( trafficProfile.packetSizeBytes * 8 );
            
            totalTime = overheadTime + payloadTime;
        }
        
        return totalTime;
    }
    
    /**
     * Calculates IEEE 802.11n frame overhead time for data and optionally ACK/RTS/CTS frames. 
     * 
     * @param profile application profile
     * @param shouldIncludeAck true if Ack frame should be included in calculation
     * @return frame time in microseconds
     */
    private double calculateHtFrameTime( ApplicationProfile profile, boolean shouldIncludeAck ) {
        // SIFS is 10 us, or 16 us in the 5 GHz band.
        double sifsTimeUS = 10.0;
        if ( FrequencyBand.FIVE.equals( this.frequencyBand ) ) {
            sifsTimeUS = 16.0;
        }
        
        // Spatial stream factor used in the PLCP header length
        int spatialStreamIndex = 1;
        // A stream count of 1 maps to index 1, 2 to 2, and 3 or 4 to 4. Any other count falls back
        // to 1. numberOfHtltfs then becomes 3, 2 or 0.
        if ( this.htProperties.getSpatialStreamCount() == 2 ) {
            spatialStreamIndex = 2;
        } else if ( this.htProperties.getSpatialStreamCount() == 3 || this.htProperties.getSpatialStreamCount() == 4 ) {
            spatialStreamIndex = 4;
        }
        
        // Remaining HT-LTF slots out of four
        int numberOfHtltfs = 4 - spatialStreamIndex;
        
        double dataRate = this.dataRate;
        
        // Calculate frame duration
        double macHeaderTime;
        double ackTime;
        double rtsTime;
        double ctsTime;
        double frameTime;
        
        // If GreenField preamble is used
        if ( this.htProperties.isGreenField() ) {
            // 4 * index + 4 * (4 - index) is always 16, so this header is 40 us for every stream
            // count.
            double htPlcpHeaderTime = 24.0 + ( 4.0 * spatialStreamIndex ) + 4.0 * numberOfHtltfs;

            // GreenField always uses 9 us slots, whatever the band.
            frameTime = getAccessDelay( profile.accessCategory, sifsTimeUS, 9.0, 15 ) + htPlcpHeaderTime + ( 288.0 / dataRate );
            ackTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 14 / dataRate );
            rtsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 20 / dataRate );
            ctsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 14 / dataRate );
        } else {
            double slotTimeUS = 20.0;
            // Slot time is 9 us in the 5 GHz band
            if ( FrequencyBand.FIVE.equals( this.frequencyBand ) ) {
                slotTimeUS = 9.0;
            }

            macHeaderTime = 288.0 / dataRate;
            // As in the GreenField branch, this is always 32 + 16 = 48 us.
            double htPlcpHeaderTime = 32.0 + ( 4.0 * spatialStreamIndex ) + 4.0 * numberOfHtltfs;
            ackTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 14 / dataRate );
            rtsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 20 / dataRate );
            ctsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 14 / dataRate );
        
            // Calculate frame time
            frameTime = getAccessDelay( profile.accessCategory, sifsTimeUS, slotTimeUS, 15 ) + htPlcpHeaderTime + macHeaderTime;
        }
        
        // Calculate elapsed time taken by optional packets
        double totalTime = frameTime;
        if ( this.macParameters.b80211RTSCTS ) {
            totalTime += rtsTime + ctsTime;
        }
        if ( shouldIncludeAck ) {
            totalTime += ackTime;
        } 
        
        return totalTime;
    }
    
    /**
     * Calculates IEEE 802.11n specific PHY overhead including PPDU frame and optionally RTS/CTS frames. 
     * 
     * @param profile application profile
     * @return frame time in microseconds
     */
    private double calculateHtPhyOverhead( ApplicationProfile profile ) {
        // Uses the same preamble and access delay as calculateHtFrameTime but omits the MAC header
        // and ACK. In the aggregated path those come from macOverheadUS and calculateHtAckTime.
        double frameTime;
        
        double sifsTimeUS = 10.0;
        if ( FrequencyBand.FIVE.equals( this.frequencyBand ) ) {
            sifsTimeUS = 16.0;
        }
        
        // Spatial stream factor used in the PLCP header length
        int spatialStreamIndex = 1;
        if ( this.htProperties.getSpatialStreamCount() == 2 ) {
            spatialStreamIndex = 2;
        } else if ( this.htProperties.getSpatialStreamCount() == 3 || this.htProperties.getSpatialStreamCount() == 4 ) {
            spatialStreamIndex = 4;
        }
        
        // Remaining HT-LTF slots out of four
        int numberOfHtltfs = 4 - spatialStreamIndex;

        double dataRate = this.dataRate;
        
        // Calculate frame duration
        double rtsTime;
        double ctsTime;
        
        // If GreenField preamble is used
        if ( this.htProperties.isGreenField() ) {
            double htPlcpHeaderTime = 24.0 + ( 4.0 * spatialStreamIndex ) + 4.0 * numberOfHtltfs;

            frameTime = getAccessDelay( profile.accessCategory, sifsTimeUS, 9.0, 15 ) + htPlcpHeaderTime;
            rtsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 20 / dataRate );
            ctsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 14 / dataRate );
        } else {
            double slotTimeUS = 20.0;
            // Slot time is 9 us in the 5 GHz band
            if ( FrequencyBand.FIVE.equals( this.frequencyBand ) ) {
                slotTimeUS = 9.0;
            }

            double htPlcpHeaderTime = 32.0 + ( 4.0 * spatialStreamIndex ) + 4.0 * numberOfHtltfs;
            rtsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 20 / dataRate );
            ctsTime = sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 14 / dataRate );
        
            // Calculate frame time
            frameTime = getAccessDelay( profile.accessCategory, sifsTimeUS, slotTimeUS, 15 ) + htPlcpHeaderTime;
        }
        
        // Calculate elapsed time taken by optional packets and return total time
        return frameTime + ( this.macParameters.b80211RTSCTS ? rtsTime + ctsTime : 0.0 );
    }
    
    /**
     * Calculates acknowledgement time used when frame aggregation is on.
     *
     * @return time in microseconds
     */
    private double calculateHtAckTime() {
        // Both indices are fixed at 0, so the header is 24 us for GreenField or 32 us otherwise,
        // shorter than the 40/48 us used for data frames.
        double sifsTimeUS = 10.0;
        if ( FrequencyBand.FIVE.equals( this.frequencyBand ) ) {
            sifsTimeUS = 16.0;
        }
        
        // A single spatial stream is assumed here
        int spatialStreamIndex = 0;
        
        int numberOfHtltfs = 0;

        // Not used in the calculation below
        double dataRate = Double.NaN;
        
        // Calculate frame duration
        double htPlcpHeaderTime;
        
        // If GreenField preamble is used
        if ( this.htProperties.isGreenField() ) {
            htPlcpHeaderTime = 24.0 + ( 4.0 * spatialStreamIndex ) + 4.0 * numberOfHtltfs;
        } else {
            htPlcpHeaderTime = 32.0 + ( 4.0 * spatialStreamIndex ) + 4.0 * numberOfHtltfs;
        }
        
        // Two exchanges, each SIFS plus header, carry a 24-byte and a 152-byte frame at the data
        // rate. At 5 GHz, non-GreenField, 65 Mbit/s: 2 * (16 + 32) + 192 / 65 + 1216 / 65 ≈ 117.7
        // us.
        return sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 24 / this.dataRate ) + sifsTimeUS + htPlcpHeaderTime + ( 8.0 * 152 / this.dataRate );
    }

    /**
     * Calculates payload time used for all WLAN frame types.
     * 
     * @param sizeBits size of payload
     * @return time in microseconds
     */
    private double calculatePayloadTime( int sizeBits ) {
        // Bits divided by Mbit/s gives microseconds.
        double payloadTime;
        
        switch ( this.band ) {
            case N:
                double channelWidthFactor = 1.0;
                // Bonding halves the time. A short guard interval in either channel width scales
                // it by 0.9. A spatial stream count of 0 makes the result infinite.
                if ( this.htProperties.isChannelBondingOn() ) {
                    channelWidthFactor /= 2;
                }
                
                double guardIntervalFactor = 1.0;
                if ( this.htProperties.isShortGuardInterval20() || this.htProperties.isShortGuardInterval40() ) {
                    guardIntervalFactor = 0.9;
                }
                
                // Payload is divided across the spatial streams
                payloadTime = sizeBits * channelWidthFactor * guardIntervalFactor / this.dataRate / ( this.htProperties.getSpatialStreamCount() );
                // Example: 12000 bits at 65 Mbit/s with bonding, short guard interval and 2
                // streams gives 12000 * 0.5 * 0.9 / 65 / 2 ≈ 41.5 us.
                break;
            default:
                // Example: a 1500-byte packet at 54 Mbit/s takes 12000 / 54 ≈ 222 us.
                payloadTime = sizeBits / this.dataRate;
                break;
        }
        
        return payloadTime;
    }

    /**
     * These getters return fields written by the most recent getLoad call, or 0 before the first
     * call.
     */
    @Override
    public double getEfficiency() {
        return this.overheadTime;
    }

    @Override
    public double getDataRate() {
        return this.payloadTime;
    }

    @Override
    public int getRetryCount() {
        return this.packetSizeBytes;
    }
    
}
