package lang;

public class strings {
    public static String format(String template, Object... replace) {
        // Without a %s, arguments are appended after a space, so format("count", 5) gives "count
        // 5".
        if (! template.contains("%s") && ! template.endsWith(" ")) {
            template = template + " ";
        }
        // Adjacent markers get a space between them, so format("%s%s", "a", "b") gives "a b".
        template = template.replace("%s%s", "%s %s");
        // -1 keeps the empty piece after a final marker, so format("%s", "a") gives "a".
        String [] splits = template.split("%s", -1);
        String result = "";
        int i;
        for(i = 0; i < splits.length && i < replace.length; i++) {
            String split = splits[i];
            result = result + split + (replace[i] == null ? "NULL" : replace[i].toString()) ;
        }

        if (i < splits.length) {
            result = result + splits[i];
        }

        // %tN pads the preceding text to width N-1. For example, "ab%t5cd" adds 5-2-1=2 spaces,
        // giving "ab  cd". Each marker pads all the text before it; one without digits stays as text.
        if (result.indexOf("%t") == -1) {
            return result;
        }

        splits = result.split("%t", -1);

        for (int k = 1; k < splits.length; k++) {
            String pendNumber = "";
            for (int j = 0 ; j < splits[k].toCharArray().length; j++) {
                Character cha = splits[k].toCharArray()[j];
                if (! Character.isDigit(cha)) break;
                pendNumber += cha;
            }

            int spaceNumber = pendNumber.isEmpty() ? 0 : Integer.parseInt(pendNumber);
            int originalLenght = splits[0].length();
            if (originalLenght < spaceNumber) {
                for(int j = 0 ; j < spaceNumber - originalLenght - 1 ; j++) {
                    splits[0] = splits[0] + " ";
                }
            }

            splits[0] = splits[0] + (pendNumber.isEmpty() ? "%t" : "")
                    + splits[k].substring(pendNumber.length(), splits[k].length());
        }
        result = splits[0];

        return result;
    }
}
