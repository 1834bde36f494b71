/*
 * A serializable record of one transit leg that can be passed between screens. The setters take
 * support-library Pairs and unpack them. The nested BusLine, TransitAgency and Vehicle types,
 * together with the VehicleType enum, describe the line that the leg rides. Apart from the agency
 * list, every field can only be written here, so these setters are how a decoder fills the object.
 */
package kh.android.map.modul;

import android.support.v4.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A transit step: the stops (name and point), the times (text and seconds), the headway in seconds,
 * the number of stops and the line. Pair is not serializable, so the pairs are kept as fields.
 */
public class BusStep implements Serializable {
    private String arrivalName, departureName, arrivalTimeText, departureTimeText;
    private LatLng arrivalLatLng, departureLatLng;
    /**
     * Boxed Integers, so a value that is never set stays null rather than becoming 0.
     */
    private Integer arrivalTime, departureTime, headway, stepNum;
    private BusLine line;

    /**
     * Reads both halves of the pair, so a null pair throws NullPointerException. A pair whose
     * parts are null just stores nulls.
     */
    public void setArrivalLocation(Pair<String, LatLng> location) {
        arrivalName = location.first;
        arrivalLatLng = location.second;
    }

    /**
     * Same split as the location setters: the text goes to arrivalTimeText and the number to
     * arrivalTime.
     */
    public void setArrivalTime(Pair<String, Integer> time) {
        arrivalTimeText = time.first;
        arrivalTime = time.second;
    }

    public void setDepartureLocation(Pair<String, LatLng> location) {
        departureName = location.first;
        departureLatLng = location.second;
    }

    public void setDepartureTime(Pair<String, Integer> time) {
        departureTimeText = time.first;
        departureTime = time.second;
    }

    public void setHeadway(Integer headway) {
        this.headway = headway;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public void setLine(BusLine line) {
        this.line = line;
    }

    /**
     * Holds the line's name, its colour as an int, the agencies that run it and its vehicle. It is
     * Serializable and is written as part of a BusStep, so every nested type it holds must be
     * Serializable too, or writing the step fails.
     */
    public static class BusLine implements Serializable {
        private String name;
        private int color;
        private ArrayList<TransitAgency> agency;
        private Vehicle vehicle;

        public void setName(String name) {
            this.name = name;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes show up in this
         * line.
         */
        public ArrayList<TransitAgency> getAgency() {
            return agency;
        }

        public void setAgency(ArrayList<TransitAgency> agency) {
            this.agency = agency;
        }

        public void setVehicle(Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        /**
         * One operator of the line: its name and a url, both set separately.
         */
        public static class TransitAgency implements Serializable {
            private String name, url;

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Pairs a display name with a VehicleType. The field named vehicle holds the type, not
         * another Vehicle.
         */
        public static class Vehicle implements Serializable {
            private String name;
            private VehicleType vehicle;

            public void setName(String name) {
                this.name = name;
            }

            public void setVehicle(VehicleType vehicle) {
                this.vehicle = vehicle;
            }
        }
    }

    /**
     * The kinds of vehicle that a Vehicle can be given.
     */
    public enum VehicleType {
        VEHICLE_TYPE_RAIL,
        VEHICLE_TYPE_METRO_RAIL,
        VEHICLE_TYPE_TRAM,
        VEHICLE_TYPE_MONORAIL,
        VEHICLE_TYPE_HEAVY_RAIL,
        VEHICLE_TYPE_COMMUTER_TRAIN,
        VEHICLE_TYPE_HIGH_SPEED_TRAIN,
        VEHICLE_TYPE_BUS,
        VEHICLE_TYPE_INTERCITY_BUS,
        VEHICLE_TYPE_TROLLEYBUS,
        VEHICLE_TYPE_SHARE_TAXI,
        VEHICLE_TYPE_FERRY,
        VEHICLE_TYPE_CABLE_CAR,
        VEHICLE_TYPE_GONDOLA_LIFT,
        VEHICLE_TYPE_FUNICULAR,
        VEHICLE_TYPE_OTHER
    }
}
