/*
 * Stand-in for io.valuesfeng.picker's thumbnail engine (the library is not served);
 * Android's own photo picker, which the stand-in Picker starts, loads its thumbnails itself.
 */
package io.valuesfeng.picker.engine;

public class PicassoEngine {
}
