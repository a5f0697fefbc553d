package com.sellenia.sitesurvey.project.reader.validation;

import java.util.List;

/**
 * A document does not match its schema. The message lists the problems found, one per line.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(List<String> problems) {
        super(join(problems));
    }

    private static String join(List<String> problems) {
        StringBuilder sb = new StringBuilder("document does not match the schema");
        for (String problem : problems) {
            sb.append('\n').append(problem);
        }
        return sb.toString();
    }
}
