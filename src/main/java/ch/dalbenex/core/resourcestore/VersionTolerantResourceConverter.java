/*
 * Reads resource XML in any of the three registered formats and writes it in one chosen format.
 * Each read buffers the whole input into a byte array and parses one copy only far enough to get
 * the root resource's format attribute. It then hands a fresh stream over the same bytes to the
 * converter registered for that version. Writing and getCharset delegate to the converter picked
 * by the constructor's version. READ_ONLY_CONVERTER has none, so it can only read, and it reports
 * the XMLConverterUtil encoding.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.CheckForNull;

import org.osgi.framework.Version;
import org.xml.sax.InputSource;

public class VersionTolerantResourceConverter implements IResourceConverter {

	public static final IResourceConverter READ_ONLY_CONVERTER = new VersionTolerantResourceConverter();
	
	@CheckForNull
	private final IResourceConverter	fMainConverter;

	/**
	 * Lookup relies on Version equality, so a format attribute written as 1.2 and one written as
	 * 1.2.0 select the same converter.
	 */
	private final IMap<Version, IResourceConverter> fVersion2ReaderMap = new HashMap<Version, IResourceConverter>();

	private VersionTolerantResourceConverter() {
		fVersion2ReaderMap.put(XMLResourceConverter_5_6.FORMAT_VERSION, XMLResourceConverter_5_6.INSTANCE);
		fVersion2ReaderMap.put(XMLResourceConverter_4_1.FORMAT_VERSION, XMLResourceConverter_4_1.INSTANCE);
		fVersion2ReaderMap.put(XMLResourceConverter_0_12.FORMAT_VERSION, XMLResourceConverter_0_12.INSTANCE);
		fMainConverter = null;
	}

	public VersionTolerantResourceConverter(final Version writeFormatVersion) {
		fVersion2ReaderMap.put(XMLResourceConverter_5_6.FORMAT_VERSION, XMLResourceConverter_5_6.INSTANCE);
		fVersion2ReaderMap.put(XMLResourceConverter_4_1.FORMAT_VERSION, XMLResourceConverter_4_1.INSTANCE);
		fVersion2ReaderMap.put(XMLResourceConverter_0_12.FORMAT_VERSION, XMLResourceConverter_0_12.INSTANCE);
		fMainConverter = ObjectUtil.checkForNull(fVersion2ReaderMap.get(writeFormatVersion));
	}

	@Override
	public String getCharset() {
		if (fMainConverter == null) {
			return XMLConverterUtil.getEncoding();
		}
		return fMainConverter.getCharset();
	}

	@Override
	public IRootResourceContent read(final ch.dalbenex.core.Package pkg, final InputSource in) throws InvalidContentException, IOException {
		// Buffering is needed because the input is consumed twice: once by the version probe and
		// once by the chosen converter.
		final byte[] data = IOUtil.readToEnd(in.getByteStream());
		final Version version = XMLResourceAttributeExtractor.readVersion(new InputSource(new ByteArrayInputStream(data)));
		final IResourceConverter resourceConverter = fVersion2ReaderMap.get(version);
		// A format with no registered converter is rejected as invalid content rather than read
		// with a guessed converter.
		if (resourceConverter == null) {
			throw new InvalidContentException("Unkown version " + version);
		}
		return resourceConverter.read(pkg, new ByteArrayInputStream(data));
	}

	@Override
	public IRootResourceContent read(final ch.dalbenex.core.Package pkg, final InputStream in) throws InvalidContentException, IOException {
		final byte[] data = IOUtil.readToEnd(in);
		final Version version = XMLResourceAttributeExtractor.readVersion(new InputSource(new ByteArrayInputStream(data)));
		final IResourceConverter resourceConverter = fVersion2ReaderMap.get(version);
		if (resourceConverter == null) {
			throw new InvalidContentException("Unkown Version" + version);
		}
		return resourceConverter.read(pkg, new ByteArrayInputStream(data));
	}

	@Override
	public void write(final IRootResourceContent content, final OutputStream target) {
		if (fMainConverter == null) {
			throw new UnsupportedOperationException();
		}
		fMainConverter.write(content, target);
	}
	
}
