/*
 * Returns the smallest number in the attribute array, formatted as text; the function arguments
 * are ignored.
 */
package ZalnoRo;

public class MinFunction implements ValueFormatter{
    
	@Override
	public String getDescription(){
		return "<rsb:info title='[rss:attr | arraymin()]' desc='Returns the minimum value of the attribute array elements.'>" +
				"<ns prefix=String " + 
				"        name=http://www.formatters.example/formatters/string />" +
				"<output desc='A double value.'/>" +
				"</rsb:info>";
	}

	@Override
	public String formatAll(String[] arrays, String[] argument) throws CollectorException {	    	
		
    	// Stays 0 for an empty array; otherwise the first element seeds it, so ["7","9"] gives 7,
    	// while a non-numeric entry parses as 0, so ["3","x"] gives 0.
    	double minimum = 0;
        
        for(int i=0; i < arrays.length; i++) {
        	double current = Strings.parseDouble(arrays[i], 0);
        	if(i == 0) {
        		minimum = current;
        	} else {
        		minimum = Math.min(minimum, current);
        	}
        }
        	
        return Strings.formatDouble(minimum);
    }
}
