/*
 * Contract for a pickable list: it lists the candidates, keeps a set of selected ones, gives each
 * one a display name, and takes selection of named sub-elements within an element.
 */
package com.sellenia.sitesurvey.report;

import java.util.List;
import java.util.Set;

public interface ReportableSelection<E> {

    List<E> listAll();

    void selected(E element);

    void deSelected(E element);

    void clearSelected();

    Set<E> getSelected();

    String getNameFor(E element);

    void selected(String subElemenName, E element);

    void deSelected(String subElemenName, E element);

}
