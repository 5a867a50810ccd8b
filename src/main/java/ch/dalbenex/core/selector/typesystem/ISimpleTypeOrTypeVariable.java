package ch.dalbenex.core.selector.typesystem;

/**
 * The target of a Relation or Attribute
 */
public interface ISimpleTypeOrTypeVariable {
}
