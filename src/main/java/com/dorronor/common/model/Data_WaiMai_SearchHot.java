/*
 * Holds a list of String entries; the list stays null until assigned.
 */
package com.dorronor.common.model;

import java.util.List;

public class Data_WaiMai_SearchHot {
    public List<String> hots;
}
