/*
 * Keeps one shared filter state: the filter categories for a filter page and a map of the chosen
 * filter values. Every caller gets the same instance from zcInstance, so values that one screen
 * sets can be read by others until clearFilter empties them.
 */
package com.calvolia.zipchecklist.revamp.helper;

import com.android.foundation.ui.fragment.FilterPageFragment;
import com.calvolia.foundation.HWObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ZCLFilter extends HWObject {

    private static ZCLFilter zclFilter;
    private ZCLFilter(){
    }
    /**
     * Created on the first call, after which every call returns that same object.
     */
    public static ZCLFilter zcInstance(){
        if(zclFilter == null){
            zclFilter = new ZCLFilter();
        }
        return  zclFilter;
    }

    private ArrayList<FilterPageFragment.FilterCategory> filterArray;
    private HashMap<String, Object> filteredMap = new HashMap<>();

    public void setFilterArray(ArrayList<FilterPageFragment.FilterCategory> array){
        filterArray = array;
    }

    public ArrayList<FilterPageFragment.FilterCategory> getFilterArray(){
        return filterArray;
    }

    public void setHashMap(HashMap<String, Object> hashMap){
        filteredMap = hashMap;
    }

    public HashMap<String, Object> getHashMap(){
        return filteredMap;
    }

    /**
     * Empties both collections in place, so references held elsewhere see the change, but only
     * when isEmpty reports neither as empty; if either is empty, nothing is cleared.
     */
    public void clearFilter(){
        if(!isEmpty(filterArray)) {
            if (!isEmpty(filteredMap)) {
                filteredMap.clear();
                filterArray.clear();
            }
        }
    }
}
