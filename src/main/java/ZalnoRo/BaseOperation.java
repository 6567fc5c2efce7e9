package ZalnoRo;

public class BaseOperation extends Operation {

  public BaseOperation() {
  }

}
