/*
 * Compares two object graphs by reflection, starting at a declared root type. Every public
 * no-argument getter of a type is invoked on both sides, and each pair of results is compared in
 * turn against the getter's declared return type. compare starts compareRecursively at depth 0.
 * Each level builds a dotted name that is checked against the ignored names and used as the tag of
 * any ComparisonException. Registered specialized comparators take over for exact declared types,
 * primitive and Class types are accepted without checking values, and descent stops silently past
 * maxDepth.
 */
package com.sellenia.modelservice.testing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecursiveDescentComparator implements ObjectComparator
{
    private final Class rootType;
  


    /**
     * Keyed by declared return type; lookup uses equals, so a registration for Iterable does not
     * apply to a getter declared as List.
     */
    private Map<Class, ObjectComparator> specializedComparators = new HashMap<Class, ObjectComparator>();

    private final int maxDepth;
    /**
     * Does nothing in either method, so primitive-typed and Class-typed members always pass.
     */
    private ObjectComparator primitiveComparator;
    
    /**
     * Holds full dotted paths; a match skips that member and everything below it.
     */
    private Set<String> ignoredNames;
 
    
    public RecursiveDescentComparator(Class rootType, int maxDepth)
    {
        this.primitiveComparator = new ObjectComparator()
        {

            @Override
            public void compare(Object left, Object right) throws ComparisonException
            {
              

            }

            @Override
            public void compare(String name, Object left, Object right) throws ComparisonException
            {
                
            }
        };
        
        ignoredNames = new HashSet<String>();
        this.rootType = rootType;
  
        this.maxDepth = maxDepth;
    }
    
    
    
    
    
    
    @SuppressWarnings("unchecked")
    public void compare (Object left, Object right) throws ComparisonException
    {
        compare("", left, right);
    }
   
    public void compare (String name, Object left, Object right) throws ComparisonException
    {
       // The root objects are checked against rootType rather than their runtime classes, so only
       // getters visible on rootType are followed.
       compareRecursively(name, left, right, this.rootType, 0);
    }
    
    private void compareRecursively(String name, Object left, Object right, Class type, int depth) throws ComparisonException
    {

        // Checked before any other step, so an ignored member is neither printed nor null-checked.
        if (ignoredNames.contains(name)) { return; }
        
        System.out.println("name: " + name);

        // Depth counts getter hops from the root; with maxDepth 10, members at depth 10 are still
        // compared and those at depth 11 return without a check.
        if (depth > maxDepth) { return; }

        if ((left == null) && (right == null)) { return; }

        if (left == null) { throw new ComparisonException(name, "left object is null"); }

        if (right == null) { throw new ComparisonException(name, "right object is null"); }

        // Lookup uses the declared type passed down, not the runtime class of the values.
        ObjectComparator specialComp = getSpecializedComparator(type);

        if (specialComp != null)
        {
            specialComp.compare(name, left, right);
            return;

        }

        // The isInstance checks guard the reflective invokes below, which need both objects to be
        // instances of the type that declares the getters.
        if (!type.isInstance(left)) { throw new ComparisonException(name,
                "left does not implement " + type.getName()); }

        if (!type.isInstance(right)) { throw new ComparisonException(name,
                "right does not implement " + type.getName()); }

        try
        {
            List<MemberInfo> containedTypes = this.getAllContainedMethodsForType(type);

            // Every getter is compared; callers exclude members through addIgnoredName
            for (MemberInfo info : containedTypes)
            {
            	try
            	{ 
            		Object leftSubObject = info.getter.invoke(left);
            		Object rightSubObject = info.getter.invoke(right);
            		// Appends the method name itself, so name "root" and getter getSize give
            		// "root.getSize"; addIgnoredName must use this exact form.
            		String subObjectName = name + "." + info.name;
            		compareRecursively (subObjectName, leftSubObject, rightSubObject, info.type, depth + 1);
            	}
            	catch (InvocationTargetException e)
            	{
            		// An UnsupportedOperationException thrown by the getter only skips that
            		// member; any other failure inside a getter aborts the whole comparison as a
            		// RuntimeException.
            		if (e.getCause() instanceof UnsupportedOperationException)
            		{
            			// getters that are not supported are skipped
            		}
            		else
            		{
            			throw new RuntimeException (e);
            		}
            	}
            	
            	
            	
                
            }
        }
         catch (IllegalArgumentException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }

    }

    
    protected List<MemberInfo> getAllContainedMethodsForType (Class parentType)
    {
    	List<MemberInfo> containedMethods = new ArrayList<MemberInfo>();;
    	
    	// getMethods returns public methods including inherited ones, so Object.getClass qualifies
    	// as a getter, and its Class result is absorbed by the Class check in
    	// getSpecializedComparator.
    	for (Method m : parentType.getMethods())
    	{
    		if (isGetterMethod(m))
    		{
    			Class returnType = m.getReturnType();
    			MemberInfo memberInfo = new MemberInfo (returnType, m, m.getName());

    			containedMethods.add(memberInfo);
    		}
    	}
    	
    	return containedMethods;
    }
    
    // A getter is a no-argument method named "getX..." or "allX..."
    private boolean isGetterMethod(Method m)
    {
    	String methodName = m.getName();
    	
    	// Both prefixes are three letters long, so charAt(3) is the first letter after either one;
    	// "getter" fails because 't' is lowercase, and "get" alone fails the length test.
    	boolean hasGetterName = (methodName.startsWith("get") || methodName.startsWith("all")) && (methodName.length() > 3) && (Character.isUpperCase(methodName.charAt(3)));
    	boolean takesNoArgs =  (m.getParameterTypes().length == 0);
    
    	return hasGetterName && takesNoArgs;
    }
    
    

    /**
     * Pairs a getter with its declared return type and its method name, which becomes the path
     * segment.
     */
    class MemberInfo
    {
        public Class type;
        public Method getter;
        public String name;

        public MemberInfo (Class type, Method getter, String name)
        {
            this.type = type;
            this.getter = getter;
            this.name = name;
        }
    }
    
   
    

    public void addSpecializedComparator(Class klass, ObjectComparator comp)
    {
        // A later registration for the same class replaces the earlier one.
        this.specializedComparators.put(klass, comp);
    }
    
    private ObjectComparator getSpecializedComparator (Class klz)
    {
    	// Primitive and Class types go to the no-op comparator before the registered map is
    	// consulted, so no registration can override them.
    	if (klz.isPrimitive() ||  klz.equals(Class.class))
    	{
    		return primitiveComparator;
    	}
    	
        for (Map.Entry<Class, ObjectComparator> me : this.specializedComparators.entrySet())
        {
            if (me.getKey().equals(klz)) { return me.getValue(); }
        }
        return null;
    }
    
  
    
    public void addIgnoredName(String name)
    {
        this.ignoredNames.add(name);
    }
    
    

 
    
    
}
