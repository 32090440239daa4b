/*
 * Mutable record for a token: a numeric id, a code, a description, a generation time kept as text,
 * a status byte and a status text. A no-argument constructor and setters let it be filled field by
 * field, and a full constructor sets every field at once. Nothing validates or links the fields,
 * and toString prints them all for logging.
 */
package ro.selderex.mobileq.data.bean;

public class Token {
    private long id;
    private String code;
    private String description;
    /**
     * Held as a String and never parsed, so any time format the producer uses is kept as given.
     */
    private String generationTime;
    /**
     * A byte holds only -128..127; nothing ties this value to statusWords.
     */
    private byte status;
    private String statusWords;

    public Token(){}

    /**
     * Assigns each argument as given, with no null or range checks.
     */
    public Token(long id, String code, String description, String generationTime, byte status, String statusWords) {
        this.id = id;
        this.code = code;
        this.description = description;
        this.generationTime = generationTime;
        this.status = status;
        this.statusWords = statusWords;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGenerationTime() {
        return generationTime;
    }

    public void setGenerationTime(String generationTime) {
        this.generationTime = generationTime;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public String getStatusWords() {
        return statusWords;
    }

    public void setStatusWords(String statusWords) {
        this.statusWords = statusWords;
    }

    @Override
    public String toString() {
        // String fields are quoted and null shows as 'null', for example code='null'.
        return "Token{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", description='" + description + '\'' +
                ", generationTime='" + generationTime + '\'' +
                ", status=" + status +
                ", statusWords='" + statusWords + '\'' +
                '}';
    }
}
