/*
 * Three choices for a setting: ignored, on and off. Each displays a localized title.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

public enum Option {
    IGNORED(Messages.getString("Option.IgnoredTitle")),
    ENABLED(Messages.getString("Option.OnTitle")),
    DISABLED(Messages.getString("Option.OffTitle"));

    private final String name;

    private Option(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the localized title, so lists and combo boxes show it rather than the constant
        // name.
        return name;
    }

    public static Option from(boolean enabled) {
        if (enabled) {
            return ENABLED;
        } else {
            return DISABLED;
        }
    }

    public boolean asBoolean() {
        switch (this) {
        case ENABLED:
            return true;
        case DISABLED:
            return false;
        default:
            // IGNORED has no boolean form, so callers must rule it out first.
            throw new IllegalStateException(name() + " cannot be represented as boolean");
        }
    }
}
