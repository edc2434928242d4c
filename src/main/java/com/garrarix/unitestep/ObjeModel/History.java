/*
 * Holds one steps-history entry, set in the constructor and read only through getters. Kilometres
 * and date stay as the strings given, with no parsing or formatting.
 */
package com.garrarix.unitestep.ObjeModel;

/**
 * One row of the steps history list: steps walked, kilometres and date.
 */
public class History {

    private int id;
    private int steps;
    private String kiloMeters;
    private String date;

    public History(int id, int steps, String kiloMeters, String date) {
        this.id = id;
        this.steps = steps;
        this.kiloMeters = kiloMeters;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public int getSteps() {
        return steps;
    }

    public String getKiloMeters() {
        return kiloMeters;
    }

    public String getDate() {
        return date;
    }
}
