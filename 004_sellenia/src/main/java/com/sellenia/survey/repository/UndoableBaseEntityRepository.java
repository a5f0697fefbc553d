/*
 * Entity repository that records its adds and removes as undoable steps on the current
 * AtomicOperation and serves as the context of the entities it holds. doAdd sets this repository
 * as the entity's context and then adds it; doRemove removes it and then gives it the null
 * context. add and remove make the change first and register the undo step afterwards. Undo and
 * redo call doAdd and doRemove directly, so replaying registers no new steps. Entities report
 * property changes back through propertyChanged, which becomes an entityUpdated event.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.context.ContextAwareEntity;
import com.sellenia.survey.model.entity.context.EntityContext;
import com.sellenia.survey.model.entity.context.NullEntityContext;
import com.sellenia.survey.model.entity.undo.Undoable;

public class UndoableBaseEntityRepository<T extends ContextAwareEntity<? super T>> extends BaseEntityRepository<T> implements EntityContext<T> {

    @Override
    public void add(final T e) {
        // The undoable is registered only after doAdd returns, so a rejected add records nothing.
        doAdd(e);
        registerUndoable(new Undoable() {
            
            public void redo() {
                doAdd(e);
            }
            
            public void undo() {
                doRemove(e);
            }
            
            @Override
            public String toString() {
                return "add entity " + e;
            }
        });
    }
    
    
    @Override
    public void remove(final T e) {
        doRemove(e);
        registerUndoable(new Undoable() {
            
            public void redo() {
                doRemove(e);
            }
            
            public void undo() {
                doAdd(e);
            }
            
            @Override
            public String toString() {
                return "remove entity " + e;
            }
        });
    }


    private void registerUndoable(Undoable undoable) {
        // Steps go to whichever operation AtomicOperation.current() returns at call time.
        AtomicOperation.current().addUndoable(undoable);
    }


    protected void doAdd(T e) {
        // The context is set before super.add, so it is already in place when listeners hear of
        // the addition.
        doSetContext(e, (EntityContext<T>)this);
        super.add(e);
    }

    private void doSetContext(ContextAwareEntity<?> e, EntityContext<?> context) {
        @SuppressWarnings("unchecked")
        EntityContext ctx = (EntityContext)context;
        e.setContext(ctx);
    }
    
    protected void doRemove(T e) {
        // The context is cleared only after removal listeners have run, so they still see the
        // entity attached to this repository.
        super.remove(e);
        EntityContext<T> context = nullEntityContext();
        doSetContext(e, context);
    }
    
    
    public void propertyChanged(T entity) {
        entityUpdated(entity);
    }


    public void propertyChanged(T entity, String propertyName) {
        entityUpdated(entity, propertyName);
    }


    public UndoableBaseEntityRepository() {
        super();
    }

    public UndoableBaseEntityRepository(IdManager idManager) {
        super(idManager);
    }

    private EntityContext<T> nullEntityContext() {
        return NullEntityContext.<T>getInstance();
    }
}
