/*
 * Value holder pairing a zone id and map point with a distance and link point id, all fixed at
 * construction.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

class PointRecord {

        final long zoneId;

        final double distance;

        final MapPoint point;

        final long linkPointId;

        public PointRecord(long zoneId, double distance, MapPoint point,
                long linkPointId) {
            this.zoneId = zoneId;
            this.distance = distance;
            this.point = point;
            this.linkPointId = linkPointId;
        }
    }
