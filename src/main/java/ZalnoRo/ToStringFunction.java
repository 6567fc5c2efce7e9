package ZalnoRo;

// TOSTRING function: returns its argument as a string.
public class ToStringFunction extends AbstractFunction {

	public ToStringFunction() {
		// Function name, then the numeric arguments passed to the parent. The single argument is
		// both the minimum and the maximum count.
		super("TOSTRING", 12, 1, 1);
	}

    @Override
    public Object evaluate(EvalContext cc, Object[] inputs) throws Exception {

        // Let the parent check the arguments.
        checkArguments(inputs);

		// The string to return
		String string = "";

        if (inputs != null && inputs.length > 0) {

			// return the string value
			return Coerce.toText(inputs[0], string);
		} else {

			// No argument: return empty string
            return string;
        }
    }
}
