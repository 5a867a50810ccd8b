/*
 * Character literal restricted to exactly one letter. Text validation and node reading apply the
 * same rules, empty, longer than one char, and not a letter, so text that passes isValid reads
 * back as a Character. Java output is a quoted char literal.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

public class LetterLiteralAspect extends CharacterLiteralAspect {

    public static final LetterLiteralAspect INSTANCE = new LetterLiteralAspect();

    @Override
    public boolean allowMultiline() {
        return false;
    }

    @Override
    @CheckForNull
    public String isValid(IReadJobExecutor executor, IResourceScope scope, String value) {
        // Tested before charAt so that empty text gets its own message instead of an index
        // exception.
        if (value.isEmpty()) {
            return "no letter";
        }
        // Length counts UTF-16 chars, so a letter stored as a surrogate pair has length 2 and is
        // rejected here.
        if (value.length() > 1) {
            return "more than a letter";
        }
        if (!Character.isLetter(value.charAt(0))) {
            return "not a letter";
        }
        return null;
    }

    @Override
    public Literal create(Character value) {
        return new Literal(String.valueOf(value));
    }

    @Override
    public Class<Character> getValueType() {
        return Character.class;
    }

    @Override
    @CheckForNull
    public Character getValue(IReadJobExecutor executor, IResourceScope scope, INode value) {
        return getValue(value);
    }

    @Override
    @CheckForNull
    public String getJavaConstructionExpression(IReadJobExecutor executor, IResourceScope scope, INode value) {
        Character characterValue = getValue(executor, scope, value);
        if (characterValue == null) return null;
        if (Character.isWhitespace(characterValue)) {
            return String.format("'\\u%04x'", characterValue.charValue());
        }
        // Produces a Java char literal such as 'a'.
        return new StringBuilder()
                .append("'")
                .append(characterValue)
                .append("'")
                .toString();
    }

    @CheckForNull
    public static Character getValue(INode literal) {
        if (!(literal instanceof Literal)) return null;
        String value = ((Literal) literal).getValue();
        if (value.length() != 1) return null;
        char character = value.charAt(0);
        if (!Character.isLetter(character)) return null;
        return Character.valueOf(character);
    }

}
