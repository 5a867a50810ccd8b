package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.set.StatementSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Extracts nodes from statement sets.
 */
public final class NodeUtil {

	private NodeUtil() {
	}

	/**
	 * The objects of the statements, in statement order (duplicates kept).
	 */
	public static INodeList extractObjects(final IReadJobExecutor executor, final IStatementSet statements) {
		final NodeList result = new NodeList(statements.size());
		for (final Statement statement : statements) {
			result.add(statement.object());
		}
		return result;
	}

	/**
	 * The subjects of the statements, in statement order (duplicates kept).
	 */
	public static INodeList extractSubjects(final IReadJobExecutor executor, final IStatementSet statements) {
		final NodeList result = new NodeList(statements.size());
		for (final Statement statement : statements) {
			result.add(statement.subject());
		}
		return result;
	}

	public static INodeSet extractSubjectSet(final IReadJobExecutor executor, final IStatementSet statements) {
		return extractSubjectSet(statements);
	}

	/**
	 * The distinct subjects of the statements, in statement order.
	 */
	public static INodeSet extractSubjectSet(final IStatementSet statements) {
		final NodeSet result = new NodeSet(statements.size());
		for (final Statement statement : statements) {
			result.add(statement.subject());
		}
		return result;
	}

	/**
	 * The statements belonging to the given package.
	 */
	public static IStatementSet filterByPackage(final IStatementSet statements, final Package pkg) {
		final StatementSet result = new StatementSet();
		for (final Statement statement : statements) {
			if (statement.getPackage().equals(pkg)) {
				result.add(statement);
			}
		}
		return result;
	}

	/**
	 * Each node with its main package; nodes without a package are left out.
	 */
	public static List<PackagedResource> includePackage(final IReadJobExecutor executor, final Iterable<INode> nodes) {
		final List<PackagedResource> result = new ArrayList<>();
		for (final INode node : nodes) {
			final Package mainPackage = Select.mainPackage(executor, node);
			if (mainPackage != null) {
				result.add(new PackagedResource(mainPackage, node));
			}
		}
		return result;
	}

	/**
	 * The subjects of the statements, each with the package of its statement.
	 */
	public static List<PackagedResource> extractPackagedSubjects(final IStatementSet statements) {
		final List<PackagedResource> result = new ArrayList<>(statements.size());
		for (final Statement statement : statements) {
			result.add(new PackagedResource(statement.getPackage(), statement.subject()));
		}
		return result;
	}
}
