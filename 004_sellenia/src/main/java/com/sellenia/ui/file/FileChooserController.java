/*
 * Declares an empty class with no fields or methods.
 */
package com.sellenia.ui.file;

public class FileChooserController {
}
