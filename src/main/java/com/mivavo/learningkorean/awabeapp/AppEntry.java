package com.mivavo.learningkorean.awabeapp;

import java.io.Serializable;

/**
 * One app of the downloaded apps database. It travels in intents, so it is Serializable.
 */
public class AppEntry implements Serializable {
    private String strpackage;
    private String strname;
    private String strdescription;

    public String getStrpackage() {
        return strpackage;
    }

    public void setStrpackage(String strpackage) {
        this.strpackage = strpackage;
    }

    public String getStrname() {
        return strname;
    }

    public void setStrname(String strname) {
        this.strname = strname;
    }

    public String getStrdescription() {
        return strdescription;
    }

    public void setStrdescription(String strdescription) {
        this.strdescription = strdescription;
    }
}
