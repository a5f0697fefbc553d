#!/usr/bin/env python3
"""Finds the files that do not compile yet and writes them into pom.xml and README.md.

Compiles every part's sources together with javac, drops each file that has an error,
and repeats until the rest compiles. A file whose twin stands in 003 or 006 (the 004
copies of the classes that stand twice) is always left out. Usage: python3 .ci/exclusions.py
"""
import os, re, subprocess, sys, tempfile, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PARTS = ["001_sellenia", "002_sellenia", "003_sellenia", "004_sellenia",
         "005_sellenia", "006_sellenia", "stubs"]
TWIN_OF = {"004_sellenia": ["003_sellenia", "006_sellenia"]}


def sources():
    files = {}
    for part in PARTS:
        base = os.path.join(ROOT, part, "src/main/java")
        for d, _, names in os.walk(base):
            for n in names:
                if n.endswith(".java"):
                    files[os.path.join(d, n)] = (part, os.path.relpath(os.path.join(d, n), base))
    return files


def classpath():
    out = os.path.join(tempfile.gettempdir(), "sellenia-cp.txt")
    subprocess.run(["mvn", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + out],
                   cwd=ROOT, check=True)
    return open(out).read().strip()


def twin(part, rel):
    return any(os.path.exists(os.path.join(ROOT, o, "src/main/java", rel)) for o in TWIN_OF.get(part, []))


def main():
    files = sources()
    cp = classpath()
    out = tempfile.mkdtemp()
    excluded = {f: "stands twice: the 003/006 copy is built" for f, (p, r) in files.items() if twin(p, r)}
    excluded.update({f: "not a class file name" for f, (p, r) in files.items()
                     if re.search(r"\.\d+\.java$", r)})
    pattern = re.compile(r"^(/.+?\.java):\d+: error: (.*)$")
    rounds = 0
    while True:
        rounds += 1
        todo = [f for f in files if f not in excluded]
        argfile = os.path.join(out, "files.txt")
        open(argfile, "w").write("\n".join('"%s"' % f for f in todo))
        r = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
                            "-d", out, "-cp", cp, "@" + argfile],
                           capture_output=True, text=True)
        bad = {}
        for line in r.stderr.splitlines():
            m = pattern.match(line)
            if m and m.group(1) in files and m.group(1) not in bad:
                bad[m.group(1)] = m.group(2)
        print("round %d: %d files, %d with errors" % (rounds, len(todo), len(bad)), file=sys.stderr)
        if not bad:
            if r.returncode != 0:
                sys.exit(r.stderr[-3000:])
            break
        for f, why in bad.items():
            excluded[f] = why
    tests = test_exclusions(cp, out)
    write(files, excluded, tests)


def test_exclusions(cp, out):
    """The tests that do not compile against what is in the build: path (relative to its test root) -> reason."""
    tests = {}
    for part in PARTS:
        base = os.path.join(ROOT, part, "src/test/java")
        for d, _, names in os.walk(base):
            for n in names:
                if n.endswith(".java"):
                    tests[os.path.join(d, n)] = os.path.relpath(os.path.join(d, n), base)
    junit = subprocess.run(["find", os.path.expanduser("~/.m2/repository/org/junit"), "-name", "*.jar"],
                           capture_output=True, text=True).stdout.split()
    excluded = {}
    pattern = re.compile(r"^(/.+?\.java):\d+: error: (.*)$")
    while tests.keys() - excluded.keys():
        todo = [f for f in tests if f not in excluded]
        r = subprocess.run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                            "-d", os.path.join(out, "tests"), "-cp", ":".join([out, cp] + junit)] + todo,
                           capture_output=True, text=True)
        bad = {m.group(1): m.group(2) for m in map(pattern.match, r.stderr.splitlines()) if m and m.group(1) in tests}
        if not bad:
            break
        excluded.update(bad)
    return {tests[f]: excluded[f] for f in excluded}


def write(files, excluded, tests):
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    body = "".join("            <testExclude>%s</testExclude>\n" % r for r in sorted(tests))
    pom = re.sub(r"(<testExcludes>\n)(.*?)(          </testExcludes>)", lambda m: m.group(1) + body + m.group(3),
                 pom, flags=re.S)
    for part in PARTS:
        rels = sorted(files[f][1] for f in excluded if files[f][0] == part)
        body = "".join("                  <exclude>%s</exclude>\n" % r for r in rels)
        pom = re.sub(r"(<!-- %s -->\n)(.*?)(                </excludes>)" % part,
                     lambda m: m.group(1) + body + m.group(3), pom, flags=re.S)
    open(os.path.join(ROOT, "pom.xml"), "w").write(pom)
    by_pkg = collections.defaultdict(list)
    for f in excluded:
        part, rel = files[f]
        by_pkg[(part, os.path.dirname(rel).replace("/", "."), short(excluded[f]))].append(
            os.path.basename(rel)[:-5])
    first = first_commit_files()
    inside = sum(1 for f in files if f not in excluded and os.path.relpath(f, ROOT) in first)
    lines = ["<!-- written by .ci/exclusions.py -->",
             "%d of the first commit's %d files are in the build; %d files are out:" % (
                 inside, len(first), len(excluded)), ""]
    for (part, pkg, why), names in sorted(by_pkg.items()):
        lines.append("- %s `%s` (%s): %s" % (part[:3], pkg, why, ", ".join(sorted(names))))
    for rel in sorted(tests):
        lines.append("- test `%s` (%s)" % (rel[:-5].replace("/", "."), short(tests[rel])))
    readme = os.path.join(ROOT, "README.md")
    text = open(readme).read()
    text = re.sub(r"<!-- written by \.ci/exclusions\.py -->.*?(?=\n## |\Z)", "\n".join(lines) + "\n", text, flags=re.S)
    open(readme, "w").write(text)


def first_commit_files():
    root = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], cwd=ROOT,
                          capture_output=True, text=True).stdout.split()[-1]
    names = subprocess.run(["git", "ls-tree", "-r", "--name-only", root], cwd=ROOT,
                           capture_output=True, text=True).stdout.split("\n")
    return {n for n in names if n.endswith(".java")}


def short(why):
    if why.startswith("stands twice") or why.startswith("not a class"):
        return why
    if "cannot find symbol" in why or "does not exist" in why or "cannot be applied" in why:
        return "uses classes or members not yet written"
    return "does not compile yet"


if __name__ == "__main__":
    main()
