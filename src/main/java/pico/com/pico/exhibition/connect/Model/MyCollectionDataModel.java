/*
 * Holds a single private showAll flag, with no accessors and only the default constructor.
 */
package pico.com.pico.exhibition.connect.Model;

public class MyCollectionDataModel {

    private boolean showAll;

}
