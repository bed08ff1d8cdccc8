package com.cybetor.common.utils;

import java.util.LinkedList;

/**
 * Queue operations work on the private list field, not on the inherited LinkedList contents;
 * clear, isEmpty, contains and toString are redirected to that field.
 */
public class SupportLinkedList extends LinkedList
{
    private LinkedList<String>  list = new LinkedList<String>();

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public boolean isEmpty() {
        return list==null || list.size()==0;
    }

    @Override public boolean contains(Object o) { return list.contains(o); }

    public void enQueue(String info){
        list.addLast(info);
    }

    public String deQueue()
    {
        // Returns an empty string on an empty queue instead of throwing.
        if(!isEmpty())
            return list.removeFirst();
        else
            return "";
    }

    public String queuePeek(){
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
