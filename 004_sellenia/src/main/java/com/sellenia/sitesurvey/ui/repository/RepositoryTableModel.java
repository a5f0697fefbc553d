/*
 * Keeps a table's rows in step with a repository. start copies every entity from findAll into the
 * row list and subscribes a listener. From then on, repository add, remove and update events
 * append, delete and repaint rows. stop unsubscribes and empties the table. A cell edit is written
 * to the entity first and then reported to the repository.
 */
package com.sellenia.sitesurvey.ui.repository;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.survey.repository.Repository;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.List;

public class RepositoryTableModel<T> extends AbstractObjectTableModel<T> {

    private static final long serialVersionUID = 3421825530969231021L;
    protected final Repository<T> repository;
    private RepositoryListener<T> repositoryListener;

    public RepositoryTableModel(Repository<T> mapRepository, List<PropertyColumn<T>> columns) {
        super(columns);
        this.repository = mapRepository;
        repositoryListener = createRepositoryListener();
    }
    
    public void start() {
        // Removing the listener first means calling start again re-reads the data without
        // registering the listener twice.
        repository.removeListener(repositoryListener);
        objects.clear();
        
        for (T entity : Elements.of(repository.findAll())) {
            objects.add(entity);
        }
        
        repository.addListener(repositoryListener);
        fireTableDataChanged();
    }
    
    public void stop() {
        repository.removeListener(repositoryListener);
        objects.clear();
        fireTableDataChanged();
    }
    
    protected RepositoryListener<T> createRepositoryListener() {
        return new RepositoryListener<T>() {
            @Override
            public void elementAdded(T addedElement) {
                objects.add(addedElement);
                // New elements are appended, so the inserted row is the last one: for example, a
                // list of size 5 after the add gives row 4.
                fireTableRowsInserted(indexOfLastEntity(), indexOfLastEntity());
            }
            @Override
            public void elementRemoved(T removedElement) {
                // The row is located with equals on the list elements.
                int rowIndex = objects.indexOf(removedElement);
                objects.remove(rowIndex);
                fireTableRowsDeleted(rowIndex, rowIndex);
            }
            @Override
            public void elementUpdated(T updatedElement, String updateInfo) {
                int index = objects.indexOf(updatedElement);
                fireTableRowsUpdated(index, (index));
            }
        };
    }
    
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        super.setValueAt(aValue, rowIndex, columnIndex);
        // The column has already changed the entity at this point, so the repository is told about
        // the updated state.
        repository.entityUpdated(getEntity(rowIndex));
    }
    
}
