/*
 * Callback contract for closing one fragment, identified by an int indenty.
 */
package pico.com.pico.exhibition.connect.Interface;

/**
 * 接口说明：关闭某一个fragment
 */

public interface CloseFragmentListener {
    void closeFragment(int indenty);
}
