/*
 * Turns the difference between two predicate sets into a PredicateSetChange, one predicate at a
 * time. A predicate only in `from` has all its statements removed, and one only in `to` has all
 * its statements added. A predicate present in both is diffed over its ordered statements: the
 * statements go into arrays, a cost matrix is filled, a path is walked back, and the path is
 * replayed into the result.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.Assert;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to find the difference between two {@link IPredicateSet}
 * <p>
 * This class uses the <a href="https://en.wikipedia.org/wiki/Edit_distance">Edit distance</a>.
 * <p>
 * The algorithm can delete, add or modify a {@link Statement}.
 * A modification is only possible between statements with the same id.
 * <p>
 * The algorithm to find the edit distance:
 * <pre>
 * d[i][j+1] + 1          removal
 * d[i+1][j] + 1          insertion
 * d[i][j] + dist(ai,bj)  modification (same id only)
 * </pre>
 * When walking back the edit path, an insertion is preferred over a removal,
 * and a removal over a modification.
 */
public final class PredicateSetDiffer {

  private PredicateSetDiffer() {
  }

  /**
   * Static entry point; the same result object collects changes for every predicate.
   */
  public static PredicateSetChange diff(IPredicateSet from, IPredicateSet to) {
    PredicateSetChange result = new PredicateSetChange();
    for (INode fromPredicate : from.selectPredicates()) {
      if (!to.hasPredicate(fromPredicate)) {
        removeAll(result, from.forPredicate(fromPredicate));
      }
      else {
        diff(result, from.forPredicate(fromPredicate), to.forPredicate(fromPredicate));
      }
    }
    for (INode toPredicate : to.selectPredicates()) {
      if (from.hasPredicate(toPredicate)) {
        continue;
      }
      addAll(result, to.forPredicate(toPredicate));
    }
    return result;
  }

  private static void addAll(PredicateSetChange result, IStatementSet set) {
    for (Statement current : set) {
      // The whole target set is passed as the order, so each add is later anchored relative to its
      // predecessors in `to`.
      result.add(current, set);
    }
  }

  private static void removeAll(PredicateSetChange result, IStatementSet set) {
    for (int i = 0; i < set.size(); i++) {
      Statement current = set.get(i);
      result.remove(current);
    }
  }

  private static Statement[] statementSetToArray(IStatementSet set) {
    Statement[] result = new Statement[set.size()];
    int i = 0;
    for (Statement current : set) {
      result[i++] = current;
    }
    return result;
  }

  private static int min(int a, int b, int c) {
    return Math.min(Math.min(a, b), c);
  }

  /**
   * posI and posJ are the next unconsumed statements of `from` and `to`, advanced as each step of
   * the path is replayed.
   */
  public static void diff(PredicateSetChange result, IStatementSet fromSet, IStatementSet toSet) {
    Statement[] from = statementSetToArray(fromSet);
    Statement[] to = statementSetToArray(toSet);
    int[][] matrix = fillEditDistanceMatrix(from, to);
    List<Direction> path = extractEditPath(matrix);

    int posI = 0;
    int posJ = 0;

    for (Direction direction : path) {
      switch (direction) {
        case ADD:
          if (posJ == 0) {
            result.add(to[posJ], toSet);
          }
          else {
            result.add(to[posJ], toSet);
          }
          posJ++;
          break;

        case REMOVE:
          result.remove(from[posI]);
          posI++;
          break;

        case MODIFY:
          // A matched pair that is deep-equal needs no change, so nothing is recorded for it.
          if (!from[posI].deepEquals(to[posJ])) {
            result.modify(from[posI], to[posJ], toSet);
          }
          posI++;
          posJ++;
          break;

        default:
          throw Assert.fail("Unknown direction" + direction);
      }
    }
  }

  private enum Direction {
    ADD, REMOVE, MODIFY
  }

  /**
   * Starts at the bottom-right cell and prepends steps, so the list reads from the first statement
   * forward.
   */
  private static List<Direction> extractEditPath(int[][] matrix) {
    LinkedList<Direction> result = new LinkedList<>();

    int posI = matrix.length - 1;
    int posJ = matrix[0].length - 1;

    while (posI > 0 && posJ > 0) {
      if (matrix[posI][posJ - 1] + 1 == matrix[posI][posJ]) {
        result.addFirst(Direction.ADD);
        posJ--;
      }
      else if (matrix[posI - 1][posJ] + 1 == matrix[posI][posJ]) {
        result.addFirst(Direction.REMOVE);
        posI--;
      }
      else {
        result.addFirst(Direction.MODIFY);
        posI--;
        posJ--;
      }
    }
    // Once one edge is reached, the remaining statements on the other side can only be removed or
    // added.
    if (posI > 0) {
      while (posI-- > 0) {
        result.addFirst(Direction.REMOVE);
      }
      return result;
    }
    if (posJ > 0) {
      while (posJ-- > 0) {
        result.addFirst(Direction.ADD);
      }
      return result;
    }
    return result;
  }

  private static int[][] fillEditDistanceMatrix(Statement[] from, Statement[] to) {
    // Cell [i][j] is the cost of turning the first i statements of `from` into the first j of
    // `to`. For `from` [x] and `to` [x', y], where x' has x's id but different content, the cells
    // are [1][1]=1 and [1][2]=2. The walk back gives ADD then MODIFY, which replays as MODIFY,
    // ADD: modify x to x', then add y.
    int[][] matrix = new int[from.length + 1][to.length + 1];

    for (int i = 0; i <= from.length; i++) {
      // Row and column zero cost one step per statement, as pure removals or additions.
      matrix[i][0] = i;
    }
    for (int j = 0; j <= to.length; j++) {
      matrix[0][j] = j;
    }

    for (int i = 1; i <= from.length; i++) {
      for (int j = 1; j <= to.length; j++) {
        int addingCosts = matrix[i][j - 1] + 1;
        int removingCosts = matrix[i - 1][j] + 1;

        // Statements with different ids can never be paired, so their cell takes only the add or
        // remove cost.
        if (from[i - 1].getId().equals(to[j - 1].getId())) {
          int modifyingCosts = matrix[i - 1][j - 1] + (from[i - 1].deepEquals(to[j - 1]) ? 0 : 1);
          matrix[i][j] = min(addingCosts, removingCosts, modifyingCosts);
        }
        else {
          matrix[i][j] = Math.min(addingCosts, removingCosts);
        }
      }
    }
    return matrix;
  }

}
