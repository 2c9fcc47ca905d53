/*
 * Holds one question: its sort order, title, type code and the list of answer options, each a
 * TagOptionsModel. All fields go in through setters and come back as stored, so the options list
 * is the same object the caller passed to setOptions.
 */
package pico.com.pico.exhibition.connect.Model;

import java.util.ArrayList;

/**
 * A question of the first-login questionnaire (tags/questionnaire); qtype 1 takes one answer.
 */
public class QuestionnaireModel {
    private int sort;
    private String qtitle;
    private int qtype;
    private ArrayList<TagOptionsModel> options;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getQtitle() {
        return qtitle;
    }

    public void setQtitle(String qtitle) {
        this.qtitle = qtitle;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    public ArrayList<TagOptionsModel> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<TagOptionsModel> options) {
        this.options = options;
    }
}
