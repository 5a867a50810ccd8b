package ch.dalbenex.core.selector.metaelement.impl;

/**
 * How a use relation of a cloned element is linked to its target (mirrors the meta-model enum
 * {@link ch.dalbenex.core.selector.metaelement.MetaelementPackage#LinkType}).
 */
public enum LinkType {
	Fix {
		@Override
		public <R> R accept(final IVisitor<R> visitor) {
			return visitor.visitFix();
		}
	},
	BottomUpRelative {
		@Override
		public <R> R accept(final IVisitor<R> visitor) {
			return visitor.visitBottomUpRelative();
		}
	};

	public abstract <R> R accept(IVisitor<R> visitor);

	public interface IVisitor<R> {
		R visitFix();

		R visitBottomUpRelative();
	}
}
