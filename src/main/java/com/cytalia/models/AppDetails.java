/*
 * One promoted app as parsed from JSON: its name, icon location and store package name.
 */
package com.cytalia.models;

public class AppDetails {

    public String appName;
    public String iconPath;
    public String applink;
}
