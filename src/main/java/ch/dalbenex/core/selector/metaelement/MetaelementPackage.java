/*
 * Holds the fixed Resource identifiers of this package's meta-model types and properties, plus
 * three accessors that return constant package strings. Every member is static and the constructor
 * is private, so callers reach it only through the class name. Each Resource is built once, when
 * the class is initialised, from a literal identifier string. Code referring to the same
 * meta-model entry therefore shares one constant.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.Resource;

public class MetaelementPackage
{

   /**
    * Package specific internal resource
    */
   public static final Resource ParentElement = new Resource("3d8bbbba-c89a-11de-8c15-676ddc5f2b81");
   /**
    * Each constant wraps its own literal identifier. Changing a literal changes the identity of
    * that entry for every use of the constant, so literals must stay unchanged and must not
    * repeat.
    */
   public static final Resource SingleChildParentElement_child = new Resource("65dcc741-c89a-11de-8c15-676ddc5f2b81");
   public static final Resource SingleChildParentElement = new Resource("78013fa7-c89a-11de-8c15-676ddc5f2b81");
   public static final Resource Element = new Resource("853ab75e-c89a-11de-8c15-676ddc5f2b81");
   public static final Resource RootElement = new Resource("77a4ab86-c89b-11de-8c15-676ddc5f2b81");
   public static final Resource ListChildParentElement = new Resource("0697f191-c919-11de-a722-07fb435e032d");
   public static final Resource ParentElement_children = new Resource("1db32a77-c919-11de-a722-07fb435e032d");
   public static final Resource TextContainer = new Resource("320d3205-c947-11de-95d0-4912b8dc029a");
   public static final Resource AbstractLine = new Resource("4a5121f2-c949-11de-95d0-4912b8dc029a");
   public static final Resource ParentElementMetaClass_allowedChild = new Resource("29234ba3-cea8-11de-8d15-231670afc642");
   public static final Resource ParentElementMetaClass = new Resource("ba44a8a7-cea9-11de-8d15-231670afc642");
   public static final Resource ElementMetaClass = new Resource("358a2a19-ceab-11de-8d15-231670afc642");
   public static final Resource RootResource = new Resource("936e06b0-d061-11de-8935-ed0aff063dbf");
   public static final Resource AbstractContext = new Resource("eb56c41c-d28c-11de-87dc-a9aeefa4174b");
   public static final Resource ElementEnumMetaClass = new Resource("485a35df-d5d7-11de-ac76-87d3b9bc0120");
   public static final Resource ElementFactory = new Resource("a7bfcc08-0feb-11df-867f-fbde3c4247ac");
   public static final Resource ChildTypeVisitors = new Resource("d3adcc1a-1727-11df-bec9-23bf5273ccfa");
   public static final Resource LinkRelation =  new Resource("a8b19af1-03d3-11e1-aed6-23e6363ba8a2");
   public static final Resource LinkRelation_linkType = new Resource("bab963e6-03d3-11e1-aed6-23e6363ba8a2");
   public static final Resource LinkType = new Resource("ccaae56f-03d3-11e1-aed6-23e6363ba8a2");
   public static final Resource LinkType_Fix = new Resource("cf894d44-03d3-11e1-aed6-23e6363ba8a2");
   public static final Resource LinkType_BottomUpRelative = new Resource("d2d60749-03d3-11e1-aed6-23e6363ba8a2");

   /**
    * Private, so no instance can be created; the class serves only as a holder of static members.
    */
   private MetaelementPackage()
   {
      super();
   }

   /**
    * Returns the same literal on every call. The same holds for getResourceFolderPath and
    * getPackageName.
    */
   public static final String getScopeName() {
      return "ch.dalbenex.core";
   }

   public static final String getResourceFolderPath() {
      return "asrc";
   }

   public static final String getPackageName()
   {
      return "ch.dalbenex.core.selector.metaelement";
   }

}
