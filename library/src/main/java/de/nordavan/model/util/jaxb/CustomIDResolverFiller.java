/*
 * Binds the abstract design templates of a project, with their function blocks and connections,
 * into any JAXB IDResolver. Each object's id is read by reflection from the field or method
 * annotated with XmlID. fillByProject walks every available template and calls
 * fillByAbstractDesignTemplate for each. That method binds the template first, then its blocks,
 * then its connections. getId finds the annotated member once per runtime class and caches it for
 * later objects of the same class.
 */
package de.nordavan.model.util.jaxb;

import com.sun.xml.bind.IDResolver;

import de.nordavan.model.abstractdesign.AbstractConnection;
import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.location.Project;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlID;

import org.xml.sax.SAXException;

public class CustomIDResolverFiller {

    private final IDResolver idResolver;
    /**
     * This cache maps each runtime class to its XmlID field or method. A class with none is cached
     * as null, so the reflective search is not repeated for it.
     */
    private final Map<Class<? extends Object>,AccessibleObject> classToIdCache;

    public CustomIDResolverFiller( IDResolver idResolver ) {
        this.idResolver = idResolver;
        this.classToIdCache = new HashMap<Class<? extends Object>, AccessibleObject>();
    }

    public void fillByProject( Project project ) {
        for( AbstractDesignTemplateBase adt : project.getAvailableAbstractDesignTemplates() ) {
            fillByAbstractDesignTemplate(adt);
        }
    }

    public void fillByAbstractDesignTemplate( AbstractDesignTemplateBase adt ) {
        try {
            // getId returns null when no XmlID member exists, and that null is passed to bind as
            // the id.
            idResolver.bind( getId(adt) , adt);
            for( FunctionBlock fb : adt.getFunctionBlocks() ) {
                idResolver.bind( getId(fb) , fb);
            }
            for( AbstractConnection con : adt.getAbstractConnections() ) {
                idResolver.bind( getId(con), con);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared fields are searched before declared methods, and the first annotated one wins. Only
     * then, when recursive is set, does the search climb to the superclass. It stops at null after
     * Object.
     */
    private AccessibleObject findIdAccessibleObject( Class<? extends Object> clazz, boolean recursive) {
        Field[] fields = clazz.getDeclaredFields();
        for( int i = 0; i < fields.length; i++ ) {
            Field field = fields[i];
            XmlID xmlId = field.getAnnotation(XmlID.class);
            if( xmlId != null ) {
                return field;
            }
        }
        Method[] methods = clazz.getDeclaredMethods();
        for( int i = 0; i < methods.length; i++ ) {
            Method method = methods[i];
            XmlID xmlId = method.getAnnotation(XmlID.class);
            if( xmlId != null ) {
                return method;
            }
        }
        if( recursive ) {
            Class<? extends Object> superClazz = clazz.getSuperclass();
            if( superClazz != null )
                return findIdAccessibleObject(superClazz, recursive);
        }
        return null;
    }

    private String getId(Object obj) {
        Class<? extends Object> clazz = obj.getClass();

        AccessibleObject accObj = null;

        // containsKey is checked rather than testing get for null, so a class cached as having no
        // id is not searched again.
        if( classToIdCache.containsKey(clazz) ) {
            accObj = classToIdCache.get(clazz);
        } else {
            accObj = findIdAccessibleObject(clazz, true);
            classToIdCache.put(clazz, accObj);
        }

        if( accObj == null ) {
            return null;
        } else if( accObj instanceof Field ) {
            Field field = (Field) accObj;
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                // The id is the toString of the value, so a non-string id comes back as its text
                // form.
                return value.toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        } else if( accObj instanceof Method ) {
            Method method = (Method) accObj;
            method.setAccessible(true);
            try {
                Object value = method.invoke(obj);
                return value.toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }


}
