package ZalnoRo;

/**
 * Simple stack of ints.
 */
class IntStack {
  // a simple backing array that can be
  // resized as we add elements.
  private int buffer[] = new int[16];
  
  // how big are we at the moment
  private int capacity = 16;
  
  // how many elements have we actually
  // stored.
  private int count = 0;
  
  /**
   * Resets the stack, invalidating all
   * data. However, we will not
   * recapacitate the list.
   */
  public void clear() {
    count = 0;
  }
  
  /**
   * Push a single element onto the stack.
   * @param element The element to push onto the
   * stack.
   */
  public void push(int element) {
    // store
    buffer[count++] = element;
    
    // resize as necessary.
    if (count == capacity) {
      capacity *= 2;
      int temp[] = new int[capacity];
      System.arraycopy(buffer, 0, temp, 0, count);
      buffer = temp;
    }
  }
  
  /**
   * Pop an item off the stack.
   * @return The last item pushed onto the stack.
   */
  public int pop() {
    // No bounds check: popping an empty stack throws ArrayIndexOutOfBoundsException.
    return buffer[--count];
  }
  
  /**
   * Retrieve the top element on the stack without removing it.
   * @return The last element pushed onto the stack.
   */
  public int peek() {
    // Calling peek() on an empty stack likewise throws ArrayIndexOutOfBoundsException.
    return buffer[count - 1];
  }
  
  /**
   * Determines the size of the stack.
   * @return The number of elements in the stack.
   */
  public int size() {
    return count;
  }
}
