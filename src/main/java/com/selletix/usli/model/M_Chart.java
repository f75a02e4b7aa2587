/*
 * Describes a chart as a title, a subtitle, a list of x-axis labels and a list of M_Series, with
 * plain accessors and no check that the series match the axis labels in length.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图表的模型
 *
 */
public class M_Chart implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Title;
    private String SubTitle;
    private List<String> XAxis;
    private List<M_Series> Series;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.SubTitle = subTitle;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this chart; it is null
     * until setXAxis is called.
     */
    public List<String> getXAxis() {
        return XAxis;
    }

    public void setXAxis(List<String> axis) {
        this.XAxis = axis;
    }

    public List<M_Series> getSeries() {
        return Series;
    }

    public void setSeries(List<M_Series> series) {
        this.Series = series;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
