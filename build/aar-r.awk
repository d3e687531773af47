# Makes an AAR's R class from its R.txt: ids get unique application-range values, styleable indexes stay.
BEGIN { print "package " pkg ";\npublic final class R {" }
{ t = $1; c = $2; n = $3; $1 = $2 = $3 = ""; v = substr($0, 4)
  if (t == "int" && c != "styleable") v = sprintf("0x%x", 2113929216 + NR)
  body[c] = body[c] "public static " t " " n " = " v ";\n" }
END { for (k in body) print "public static final class " k " {\n" body[k] "}"; print "}" }
