/*
 * Compares two ModelService instances by walking their getters up to ten levels deep with
 * RecursiveDescentComparator. Arrays, sets, iterables and iterators are checked only for equal
 * element counts, through one shared CountingComparator. Members are reported and ignored by
 * dotted paths rooted at "modelService".
 */
package com.sellenia.modelservice.testing;

import com.sellenia.modelservice.ModelService;

import java.util.Iterator;
import java.util.Set;

public class ModelServiceComparator
{
    

   

    private final RecursiveDescentComparator comparator;
    private final CountingComparator  countingComparator;
    
    
    
    public ModelServiceComparator()
    {
        this.comparator = new RecursiveDescentComparator(ModelService.class, 10);
        countingComparator = new CountingComparator();
        comparator.addSpecializedComparator(Iterator.class, countingComparator);
        comparator.addSpecializedComparator(Iterable.class, countingComparator);
        comparator.addSpecializedComparator(Set.class, countingComparator);
        // An empty Object[] instance supplies the Object[] class as the key. Specialized
        // comparators match the declared type exactly, so other array types such as String[] are
        // not routed here.
        comparator.addSpecializedComparator((new Object[]{}).getClass(), countingComparator);
    }
    
  


   
    
    
    
    public void compare(ModelService left, ModelService right) throws ComparisonException
    {
        comparator.compare("modelService", left, right);
    }

  

  
    /**
     * The name must be the full path built during descent: "modelService." followed by the getter
     * name, with a further ".getterName" segment for each deeper member.
     */
    public void addIgnoredName(String name)
    {
        this.comparator.addIgnoredName(name);
    }

}
