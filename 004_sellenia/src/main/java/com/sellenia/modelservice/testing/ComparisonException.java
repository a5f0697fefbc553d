/*
 * Checked exception for a failed comparison, carrying the compared member's name as its tag and
 * the message "name : msg".
 */
package com.sellenia.modelservice.testing;

public class ComparisonException extends Exception
{

    private final String tag;
  

    private static final long serialVersionUID = 1L;

    public ComparisonException(String msg)
    {
        // The one-argument form uses an empty tag, so the message begins with " : ".
        this("", msg);
      
    }

    public ComparisonException(String name, String msg)
    {
        super(name + " : " + msg);
        this.tag = name;

    }

    public String getTag()
    {
        return this.tag;
    }

}
