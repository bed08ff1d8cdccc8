package com.cybetor.common.utils;

import java.util.LinkedList;

/**
 * Queue operations work on the private list field, not on the inherited LinkedList contents;
 * clear, isEmpty, get, size and toString are redirected to that field.
 */
public class SuperLinkedList<T> extends LinkedList<T>
{
    private LinkedList<T>  list = new LinkedList<T>();

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public boolean isEmpty() {
        return list==null || list.size()==0;
    }

    @Override public T get(int index) { return list.get(index); }

    @Override public int size() { return list.size(); }

    public void enQueue(T info){
        list.addLast(info);
    }

    public T deQueue()
    {
        // Returns null on an empty queue instead of throwing.
        if(!isEmpty())
            return list.removeFirst();
        else
            return null;
    }

    public T queuePeek(){
        // Throws NoSuchElementException when the queue is empty, unlike deQueue.
        return list.getFirst();
    }

    @Override
    public String toString() {
        return "SupportLinkedList{" +
                "list=" + list.toString() +
                '}';
    }
}
