/*
 * Builds the set made of a relation and every relation that extends it, directly or indirectly,
 * through the relations that extend Relation_extends itself. addTreeObject walks the tree depth
 * first. selectDirectSubRelation finds each relation's direct children, and
 * polymorphicSelectToMeStatements feeds their statements into a collector that keeps only the
 * subjects.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.core.set.NodeSet;

public class SelectSubRelations extends NodeReadJobNonNull<INodeSet> {

  public SelectSubRelations(INode relation) {
    super(relation, true);
  }

  @Override
  public INodeSet doExecuteOn(ISelectable selectable) {
    NodeSet result = new NodeSet();
    INode baseRelation = getNode();

    // Relation_extends gets a fixed answer, because the general path below itself asks for the
    // sub-relations of Relation_extends.
    if (baseRelation.equals(CorePackage.Relation_extends)) {
      return new NodeSet(CorePackage.Relation_extends, CorePackage.OwnRelation_extends, CorePackage.UseRelation_extends);
    }
    // Any of these relations counts as an extends link, so a sub-relation declared through an own
    // or use variant is found as well.
    INodeSet extendsSubRelations = Select.subRelations(selectable, CorePackage.Relation_extends);
    addTreeObject(selectable, extendsSubRelations, baseRelation, result);
    result.compact();
    return result;
  }

  private static void addTreeObject(ISelectable selectable, INodeSet extendsSubRelations, INode relation, NodeSet result) {
    // The contains check stops the walk at a relation already visited, so a cycle or a shared
    // ancestor in the graph ends the recursion and adds no duplicates.
    if (result.contains(relation)) {
      return;
    }
    // The base relation is added first, so it is always part of its own result.
    result.add(relation);
    for (INode subRelation : selectDirectSubRelation(selectable, extendsSubRelations, relation)) {
      addTreeObject(selectable, extendsSubRelations, subRelation, result);
    }
  }

  private static Iterable<INode> selectDirectSubRelation(ISelectable selectable, INodeSet extendsSubRelations, INode relation) {
    final NodeList result = new NodeList();
    // The collector keeps only the subject of each statement, and that subject is the relation
    // that extends the given one.
    polymorphicSelectToMeStatements(selectable, extendsSubRelations, relation, new IMutableStatementSet.AbstractIMutableStatementSet() {
      @Override
      public boolean add(Statement statement) {
        result.add(statement.subject());
        return true;
      }
    });
    // Sorting by RESOURCE_COMPARATOR fixes the order of the walk, so the result order does not
    // depend on the order in which statements were selected.
    return result.asSortedList(Resource.RESOURCE_COMPARATOR);
  }

  private static void polymorphicSelectToMeStatements(ISelectable selectable, INodeSet extendsSubRelations, INode object, IMutableStatementSet resultSet) {
    for (INode subRelation : extendsSubRelations) {
      selectable.selectToMeStatements(subRelation, object, resultSet);
    }
  }

}
