/*
 * Returns the single value of an attribute and raises evaluation errors when an array or an absent
 * value is supplied; getDescription supplies the help markup.
 */
package ZalnoRo;

class AttributeFunction implements ValueFormatter{

    @Override
	public String formatAll(String[] args, String[] funcArgs) throws CollectorException {
    	// More than one value means an array was referenced without an index.
    	if (args.length > 1){
    		throw Errors.create("rsb:evaluation", "An array was accessed as a value. Use name# to get the count, or name#1 to reference a value.");
    	}
        if (args.length > 0 && args[0] != null) {
        	return args[0];
        }
    		
        throw Errors.create("rsb:evaluation", "The value of the attribute could not be accessed: The attribute does not exist.");
    }
    
	@Override
	public String getDescription(){
		return "<rsb:info title='[item.attr]' descr='Gets the value of the attribute specified.'/>";
	}
}
