/*
 * Describes a factory setup whose only parameter is the string setting spreadSummarySourceFile,
 * created with the extra argument File.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class SpreadSummarySetup
    extends AbstractObjectFactorySetup
{

    String sourceFile;

    public SpreadSummarySetup()
    {
    }

    @Override
    public List getParameters()
    {
        ArrayList parameters = new ArrayList(1);
        parameters.add(new StringSettingParameter(this, "spreadSummarySourceFile", "File"));
        return parameters;
    }
}
