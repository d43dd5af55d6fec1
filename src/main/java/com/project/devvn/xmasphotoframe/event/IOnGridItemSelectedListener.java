/*
 * Callback that receives the path of the selected grid item.
 */
package com.project.devvn.xmasphotoframe.event;

public interface IOnGridItemSelectedListener {
    void onGridItemSelected(String path);
}
