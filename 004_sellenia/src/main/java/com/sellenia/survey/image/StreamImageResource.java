/*
 * Subtype of ImageResource that declares no members of its own.
 */
package com.sellenia.survey.image;

public interface StreamImageResource extends ImageResource {

}
