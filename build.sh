set -e
C=node_modules/@capacitor/android/capacitor/src/main
L=target/lib
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=$L
S= P=
for a in $L/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\).*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' $L/*/res/values/values.xml
mkdir -p target/java
aapt package -f -m -M src/main/AndroidManifest.xml -A src/main/assets -A $C/assets -S src/main/res -S $C/res $S --auto-add-overlay \
  -I $L/android-all-*.jar -F target/app.ap_ -J target/java --custom-package com.getcapacitor.android --extra-packages ${P#:}
cp -r src/main/java/. $C/java/. target/java
mvn test -Dmaven.compiler.source=17 -Dmaven.compiler.target=17
