package ch.dalbenex.core.selector;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.example.ModelExample;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public class ScratchDebugTest {
	@Rule
	public final TemporaryFolder fFolder = new TemporaryFolder();
	@Test
	public void debug() throws Exception {
		DirectNotificationSession s = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		System.out.println("range " + Select.objectForRelationOrNull(s, CorePackage.Attribute_range, ElementPackage.Text_text));
		System.out.println("type " + Select.shallowType(s, ElementPackage.Text_text));
		System.out.println("aspect " + JavaTypeUtil.getGenericLiteralAspectForAttributeOrNull(s, ElementPackage.Text_text));
		System.out.println("aspect2 " + JavaTypeUtil.getGenericLiteralAspectForAttributeOrNull(s, CorePackage.NamedResource_name));
		System.out.println("mincard " + Select.attributeMinCard(s, ElementPackage.Text_text));
	}
}
