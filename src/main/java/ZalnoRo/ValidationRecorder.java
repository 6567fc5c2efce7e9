package ZalnoRo;

public class ValidationRecorder {
   private final ValidationSettings settings;
   private boolean interrupted;

   public ValidationRecorder(ValidationSettings settings) {
      this.settings = settings;
   }

   public static void sendVerifier(ValidationSettings settings, String logFile, String queryString, String host, int port) throws CollectorException {
      settings.requestHeaders = "User-Agent: Sample Data Provider Engine - www.provider.example - Accepts: gzip";
      String body = "{\r\n  \"verifier\": \"" + JsonEscaper.escape(queryString) + "\",\r\n  \"localhost\": \"" + JsonEscaper.escape(host) + "\",\r\n  \"localport\": " + port + "\r\n}";
      settings.body = new BodyBuffer(body);
      (new ValidationRecorder(settings)).writeValidation(logFile, "POST", "Status 200", "application/json");
   }

   public void interrupt() {
      this.interrupted = true;
   }

   public void onRawData(int since, byte[] b, int start, int limit) {
      // Only data in phase 1 is kept, as the response body.
      if (since == 1) {
         try {
            this.settings.body.write(b, start, limit);
         } catch (CollectorException e) {
         }
      }

   }

   public void onRequestEvent(HttpEvent response, HttpRequest request, String logFile, int i, String responseType) {
      if (i == 1) {
         String requestHeaders = response.getHeader("SentHeaders");
         String responseHeaders = response.getRawHeaders();
         // Headers come with CRLF and are converted to the configured line break so line counts
         // match the file.
         if (!this.settings.lineBreak.equals("\r\n")) {
            requestHeaders = Strings.replace(requestHeaders, "\r\n", this.settings.lineBreak);
            responseHeaders = Strings.replace(responseHeaders, "\r\n", this.settings.lineBreak);
         }

         String requestContentType = response.getContentType();
         this.settings.requestHeaders = requestHeaders.trim();
         this.settings.responseHeaders = responseHeaders.trim();
         // These flags only ever turn on; once set they stay set.
         this.settings.encodeRequest = this.settings.encodeRequest || request.isBinaryType(requestContentType);
         this.settings.encodeResponse = this.settings.encodeResponse || request.isBinaryType(responseType);

         try {
            if (this.settings.encodeRequest) {
               this.settings.requestLines = Strings.encode(response.getBody());
            } else {
               this.settings.requestLines = Strings.applyFilter(response.getBody(), logFile);
            }
         } catch (CollectorException e) {
         }

         this.writeValidation(request.getUrl(), response.getMethod(), response.getStatusLine(), requestContentType);
         // Interrupted is only reported for the exchange in progress and is cleared after each
         // write.
         this.interrupted = false;
      }

   }

   // Appends a directive line describing the recorded exchange, then the recorded data itself
   private void writeValidation(String url, String method, String status, String requestContentType) {
      Boolean reqFileSkipped = this.settings.requestSkipped;
      Boolean res = this.settings.responseSkipped;
      StringBuilder sb = new StringBuilder();
      int nextLine = 0;
      int firstLine = nextLine;
      StringBuilder contents = new StringBuilder();
      if (this.settings.validateHttpMethod) {
         sb.append("ValidateHTTPMethod=").append(method.toUpperCase());
      }

      if (this.settings.checkRequestHeaders && (reqFileSkipped == null || !reqFileSkipped)) {
         nextLine += 2;
         int linesCount = Strings.splitLines(this.settings.requestHeaders, this.settings.lineBreak).length;
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         firstLine = nextLine + linesCount - 1;
         sb.append("RequestHeaders=").append(nextLine).append(",").append(firstLine);
         nextLine = firstLine;
         contents.append(this.settings.requestHeaders).append(this.settings.lineBreak);
         appendLineBreak(this.settings, contents);
      }

      if (this.settings.validateRequestLines && !Strings.isEmpty(this.settings.requestLines) && (reqFileSkipped == null || !reqFileSkipped)) {
         nextLine += 2;
         int linesCount = Strings.splitLines(this.settings.requestLines, this.settings.lineBreak).length;
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         firstLine = nextLine + linesCount - 1;
         sb.append("RequestLines=").append(nextLine).append(",").append(firstLine);
         nextLine = firstLine;
         String dataFormat = "TEXT";
         String reqLines = this.settings.requestLines.trim();
         if (Strings.equalsIgnoreCase(requestContentType, "application/x-www-form-urlencoded")) {
            dataFormat = "URL";
         } else if (reqLines.startsWith("<")) {
            dataFormat = "XML";
         } else if (reqLines.startsWith("{") || reqLines.startsWith("[")) {
            dataFormat = "JSON";
         }

         sb.append(" | ").append("ValidateRequest=").append(dataFormat);
         if (this.settings.encodeRequest) {
            if (sb.length() > 0) {
               sb.append(" | ");
            }

            sb.append("EncodeRequest");
         }

         contents.append(reqLines.trim()).append(this.settings.lineBreak);
         appendLineBreak(this.settings, contents);
      } else {
         // This checks for a length over 1, not over 0, unlike the other separators.
         if (sb.length() > 1) {
            sb.append(" | ");
         }

         sb.append("RequestLines=-1,-1");
      }

      if (this.settings.validateStatus) {
         String[] statusLine = Strings.split(status, true, " ");
         if (statusLine.length >= 2) {
            if (sb.length() > 0) {
               sb.append(" | ");
            }

            sb.append("StatusCode=").append(statusLine[1]);
         }
      }

      if (this.settings.validateResponseHeaders && !Strings.isEmpty(this.settings.responseHeaders) && (res == null || !res)) {
         nextLine += 2;
         int linesCount = Strings.splitLines(this.settings.responseHeaders, this.settings.lineBreak).length;
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         firstLine = nextLine + linesCount - 1;
         sb.append("ResponseHeaders=").append(nextLine).append(",").append(firstLine);
         nextLine = firstLine;
         contents.append(this.settings.responseHeaders).append(this.settings.lineBreak);
         appendLineBreak(this.settings, contents);
      }

      if (this.settings.validateResponseLines && (res == null || !res)) {
         String responseBodySb = "";
         if (this.settings.encodeResponse) {
            try {
               responseBodySb = Strings.encode(this.settings.body.getContent());
            } catch (CollectorException e) {
            }
         } else {
            responseBodySb = Strings.readText(this.settings.body.getContent());
         }

         // The body buffer is cleared so the next exchange starts empty.
         this.settings.body.reset();
         if (this.settings.encodeResponse) {
            if (sb.length() > 0) {
               sb.append(" | ");
            }

            sb.append("EncodeResponse");
         }

         if (responseBodySb.trim().equals("")) {
            if (sb.length() > 0) {
               sb.append(" | ");
            }

            sb.append("ResponseLines=-1,-1");
         } else {
            nextLine += 2;
            // Bare LF becomes CRLF before counting, so the count is only correct when the line
            // break is CRLF.
            responseBodySb = Strings.replaceAll(responseBodySb, "(?<!\\r)\\n", "\r\n");
            int linesCount = Strings.splitLines(responseBodySb, this.settings.lineBreak).length;
            if (sb.length() > 0) {
               sb.append(" | ");
            }

            firstLine = nextLine + linesCount - 1;
            sb.append("ResponseLines=").append(nextLine).append(",").append(firstLine);
            contents.append(responseBodySb.trim()).append(this.settings.lineBreak);
            appendLineBreak(this.settings, contents);
         }
      }

      if (this.settings.ignoreOrder) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("IgnoreOrder");
      }

      if (this.settings.validateRequestHeaders) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("ValidateRequestHeaders");
      }

      if (this.settings.caseInsensitive) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("CaseInsensitive");
      }

      if (this.settings.resetConnection) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("RessetConnection");
      }

      if (this.settings.interruptFlag && this.interrupted) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("Interrupted");
      }

      if (this.settings.validateUrl) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         // The pipe character separates directives, so pipes in the URL are escaped.
         sb.append("ValidateURL=").append(Strings.replace(url, "|", "%7C"));
      }

      if (!Strings.isEmpty(this.settings.skipUrlParameters)) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("SkipURLParameters=").append(this.settings.skipUrlParameters);
      }

      if (!Strings.isEmpty(this.settings.skipRequestElements)) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("SkipRequestElements=").append(this.settings.skipRequestElements);
      }

      if (!Strings.isEmpty(this.settings.skipHeaders)) {
         if (sb.length() > 0) {
            sb.append(" | ");
         }

         sb.append("SkipHeaders=").append(this.settings.skipHeaders);
      }

      if (sb.length() > 0) {
         sb.append(" | ");
      }

      // Points 3 lines past the last block's end line, so the next record follows the blank
      // separator line.
      sb.append("NextData=").append(firstLine + 3);
      sb.append(this.settings.lineBreak);

      try {
         Strings.writeTo(sb.toString(), this.settings.logFile, true);
         Strings.writeTo(contents.toString(), this.settings.logFile, true);
      } catch (CollectorException e) {
      }

   }

   private static void appendLineBreak(ValidationSettings settings, StringBuilder contents) {
      contents.append(settings.lineBreak);
   }
}
