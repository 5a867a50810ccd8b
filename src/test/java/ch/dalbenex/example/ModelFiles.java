package ch.dalbenex.example;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Writes user-model .asr files for tests: statements as XML, resources as FOLDER/asrc/&lt;package path&gt;/&lt;guid&gt;.asr.
 * Predicates, objects and guids are given as any object whose toString is the guid (INode, Resource, String). Without a
 * statement guid, the statement gets a random one.
 */
public final class ModelFiles {

	private ModelFiles() {
	}

	/** A predicate with the given objects. */
	public static String predicate(final Object predicate, final String... objects) {
		// Guids and objects are inserted unescaped, so they must not contain XML markup characters
		// such as quotes, < or &.
		return "<predicate guid=\"" + predicate + "\">" + String.join("", objects) + "</predicate>\n";
	}

	/** A predicate whose object is a reference to a resource. */
	public static String ref(final Object predicate, final Object object) {
		// A random statement guid makes every call a distinct statement, so the written files
		// differ from run to run.
		return ref(UUID.randomUUID(), predicate, object);
	}

	public static String ref(final Object statement, final Object predicate, final Object object) {
		return predicate(predicate, "<object statement-guid=\"" + statement + "\" type=\"resource\" guid=\"" + object
				+ "\" />");
	}

	/** A predicate whose object is a literal. */
	public static String lit(final Object predicate, final String value) {
		return lit(UUID.randomUUID(), predicate, value);
	}

	public static String lit(final Object statement, final Object predicate, final String value) {
		return predicate(predicate, "<object statement-guid=\"" + statement + "\" type=\"literal\">" + value + "</object>");
	}

	/** An object (of a {@link #predicate}) that is a resource owned by the subject, with the statements of body. */
	public static String owned(final Object guid, final String body) {
		return owned(UUID.randomUUID(), guid, body);
	}

	public static String owned(final Object statement, final Object guid, final String body) {
		// The owned resource sits inside the object element, so it belongs to the subject of the
		// enclosing predicate.
		return "<object statement-guid=\"" + statement + "\"><resource guid=\"" + guid + "\">\n" + body
				+ "</resource></object>\n";
	}

	/** Writes the root resource guid with the statements of body to FOLDER/asrc/PKGPATH/GUID.asr. */
	public static void write(final File folder, final String pkgPath, final Object guid, final String body)
			throws IOException {
		// The same asrc path ModelExample reads from, so ModelExample.addScope over this folder
		// loads the files.
		final File dir = new File(folder, ModelExample.LOCATION + "/" + pkgPath);
		// The result of mkdirs is not checked. If the folder can't be made, Files.write fails with
		// an IOException.
		dir.mkdirs();
		Files.write(new File(dir, guid + ".asr").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<resource format=\"5.6.0\" guid=\"" + guid + "\">\n" + body + "</resource>\n")
				.getBytes(StandardCharsets.UTF_8));
	}
}
