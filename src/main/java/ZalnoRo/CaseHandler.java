package ZalnoRo;

import java.util.List;

/**
 * CASE: the value of the first WHEN branch whose condition holds, else the ELSE value or null.
 * Each branch is an if handler.
 */
public class CaseHandler extends BaseHandler {
   private final List<ConditionalChain> branches;
   private final Handler otherwise;

   public CaseHandler(List<ConditionalChain> branches, Handler otherwise) {
      this.branches = branches;
      this.otherwise = otherwise;
   }

   @Override
   public Object resolve(AbstractContext context, DataSource input) throws Exception {
      for (ConditionalChain branch : this.branches) {
         Object value = branch.resolve(context, input);
         if (value != ConditionalChain.SENTINEL) {
            return value;
         }
      }
      return this.otherwise == null ? null : this.otherwise.resolve(context, input);
   }

   @Override
   public Response getResponse(AbstractContext context) throws Exception {
      return this.branches.get(0).getResponse(context);
   }
}
