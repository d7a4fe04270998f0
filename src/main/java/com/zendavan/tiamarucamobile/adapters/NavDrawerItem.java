/*
 * Holds the data for one navigation drawer entry: a title, an icon value, a numeric id and an
 * optional counter shown as text, with plain getters and setters.
 */
package com.zendavan.tiamarucamobile.adapters;

public class NavDrawerItem {

    private String title;
    private int icon;
    private int id;
    /**
     * The counter is kept as text and starts at "0"; it is meant to be displayed only when the
     * visibility flag is set.
     */
    private String count = "0";
    // boolean to set visiblity of the counter
    private boolean isCounterVisible = false;
    public NavDrawerItem(){
    	
    }

    public NavDrawerItem(String title, int icon, int id){
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    /**
     * This form sets the counter but leaves id at its default of 0, and id has no setter, so only
     * the three-argument constructor gives an item an id.
     */
    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count){
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getCount(){
        return this.count;
    }

    public boolean getCounterVisibility(){
        return this.isCounterVisible;
    }

    public int getIcon(){
        return this.icon;
    }

    public String getTitle(){
        return this.title;
    }
    
    public int getId(){
    	return this.id;
    }

    public void setCount(String count){
        this.count = count;
    }

    public void setCounterVisibility(boolean isCounterVisible){
        this.isCounterVisible = isCounterVisible;
    }

    public void setIcon(int icon){
        this.icon = icon;
    }

    public void setTitle(String title){
        this.title = title;
    }
}
