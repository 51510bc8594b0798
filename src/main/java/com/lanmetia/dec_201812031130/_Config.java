/*
 * Holds the build's fixed strings (agent name, project, database name and default color), each
 * exposed only through a getter with no setter, so every instance returns the same values.
 */
package com.lanmetia.dec_201812031130;

/**
 * The station build's constants
 */
public class _Config {
    private String AGENT_NAME = "LanmetiaRadio";
    private String project = "lanmetia";
    private String database = "dec_201812031130";
    private String defaultColor = "blackwhite";
    // no Last.fm key ships with the app
    private String LAST_FM_API = "";

    public String getAGENT_NAME() {
        return AGENT_NAME;
    }

    public String getProject() {
        return project;
    }

    public String getDatabase() {
        return database;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public String getLAST_FM_API() {
        return LAST_FM_API;
    }
}
