/*
 * Holds constant resource handles for the selector package, each built from a fixed id, plus the
 * scope name, resource folder path and package name as fixed strings. The class cannot be
 * instantiated and has only static members.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.Resource;

public class SelectorPackage {
	public final static Resource Model =          new Resource("31633489-aa31-11e1-8fc5-f38d66e374ef");
	public final static Resource SelectorFunctions_LinkSelector = new Resource("0c81ed23-aafb-11e1-b97e-d78bbacf2c26");
	public final static Resource Model_instances = new Resource("1b51d717-af23-11e1-b0ed-3b36a240069c");
	public final static Resource Instances = new Resource("2258657b-af23-11e1-b0ed-3b36a240069c");
	public final static Resource Model_resource = new Resource("d8065642-af25-11e1-b0ed-3b36a240069c");
	public final static Resource Resources = new Resource("df9f3827-af25-11e1-b0ed-3b36a240069c");
	public final static Resource ModelSingleton =  new Resource("3163348a-aa31-11e1-8fc5-f38d66e374ef");

	private SelectorPackage() {
	}

	/**
	 * The scope is the enclosing core package rather than the selector package itself.
	 */
	public final static String getScopeName() {
		return "ch.dalbenex.core";
	}

	public final static String getResourceFolderPath() {
		return "asrc";
	}
	
	public final static String getPackageName() {
		return "ch.dalbenex.core.selector";
	}
}
