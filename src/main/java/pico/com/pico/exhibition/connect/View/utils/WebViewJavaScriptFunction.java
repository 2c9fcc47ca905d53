/*
 * Single-method callback that is handed a tag string.
 */
package pico.com.pico.exhibition.connect.View.utils;

public interface WebViewJavaScriptFunction {
	void onJsFunctionCalled(String tag);
}
