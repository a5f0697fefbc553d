package com.sellenia.planning.api.system;

/**
 * A planning run cannot go on because its input is missing or invalid. The code tells the kind
 * of problem (1 configuration, 4 deployment areas, 5 dimensions, 6 client areas, 7 planning areas,
 * 8 access point height).
 */
public class PlanningException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public PlanningException(int code, String message) {
        super(message);
        this.code = code;
    }

    public PlanningException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return "(" + code + ") " + super.getMessage();
    }
}
