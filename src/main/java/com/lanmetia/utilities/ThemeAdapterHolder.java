/*
 * Theme choice: color resource for the swatch, name saved when picked, and displayed title.
 */
package com.lanmetia.utilities;

public class ThemeAdapterHolder {
    public int colorRes;
    public String colorName;
    public String title;

    public ThemeAdapterHolder(int colorRes, String colorName, String title){
        this.colorRes = colorRes;
        this.colorName = colorName;
        this.title = title;
    }
}
